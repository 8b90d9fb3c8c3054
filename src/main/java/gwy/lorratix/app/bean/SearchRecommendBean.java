/*
 * Response bean with a default search string and a list of SearchKeyBean hot words.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 搜素推荐Bean
 */
public class SearchRecommendBean extends BaseResponseData {
    public String search_default;
    public List<SearchKeyBean> search_host_list;
}
