/*
 * Response bean holding two result lists: subject matches as SearchSubjectData and video matches
 * as SearchVideo.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultBean extends BaseResponseData {

    public List<SearchSubjectData> subject_datas;
    public List<SearchVideo> video_datas;
}
