package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 文章评论
 */

public class ArticleComment extends BaseResponseData {

//评论集合
    public List<ArticleCommentInfo> comments;
}
