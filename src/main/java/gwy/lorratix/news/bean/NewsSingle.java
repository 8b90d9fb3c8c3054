/*
 * Response for one category page; ArticleListFragment reads category.articles from it.
 */
package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 单个资讯分类
 */

public class NewsSingle extends BaseResponseData {
    public NewsCategorie category;
}
