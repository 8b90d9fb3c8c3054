package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 文章详情
 */
public class ArticleBean extends BaseResponseData {

    //文章信息
    public ArticleInfo article;

    //是否收藏  0：未收藏    1：已收藏
    public int is_collect;
}
