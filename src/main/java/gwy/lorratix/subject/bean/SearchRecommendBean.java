/*
 * Holds the recommended search keywords as SearchKeyBean items, plus a default search text.
 */
package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class SearchRecommendBean extends BaseResponseData {
        public List<SearchKeyBean> search_host_list;
        public String search_default;
}
