package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 收藏文章
 */
public class UserArticleBean extends BaseResponseData {

    //文章集合
    public List<ArticleInfo> articles;
}
