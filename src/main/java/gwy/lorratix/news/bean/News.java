/*
 * Response holding the category list that drives the news tabs and pages.
 */
package gwy.lorratix.news.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 资讯各分类栏目信息
 */

public class News extends BaseResponseData {

    public List<NewsCategorie> categories;
}
