package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.UserInfo;

/**
 * 文章评论信息
 */

public class ArticleCommentInfo extends BaseResponseData {

    //评论时间
    public String created_at;

    //评论内容
    public String content;

    //用户
    public UserInfo user;

    //用户唯一派生Id
    public String user_id;

    //文章Id
    public int article_id;


}
