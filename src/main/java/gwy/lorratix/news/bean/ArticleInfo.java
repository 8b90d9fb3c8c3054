package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.bean.UserInfo;

/**
 * 文章详情信息
 */

public class ArticleInfo extends BaseResponseData {
    //文章Id
    public long id;

    //标题
    public String title;

    //文章原始链接
    public String original_link;

    //作者
    public String author;

    //缩略图链接
    public String thumbnail;

    //描述
    public String desc;

    //创建时间
    public String created_at;

    //标签
    public CommonType tag;

    //内容
    public String content;

    //大图链接
    public String image_url;

    //浏览次数
    public int view_count;

    //评论数量
    public int comment_count;

    //短连接
    public String short_url;

    //二维码
    public String qr_code;

    //用户Id
    public String user_id;

    //用户信息
    public UserInfo user;

    //所属分类
    public CommonType category;

    //首页是否显示文章 0：不显示在首页    1：显示在首页
    public int show_top_data;

    //资讯Id
    public int article_id;

}
