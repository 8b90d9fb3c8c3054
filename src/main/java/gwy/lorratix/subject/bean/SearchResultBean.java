package gwy.lorratix.subject.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 文 件 名: SearchResultBean
 * 描    述: 搜索结果bean
 */

public class SearchResultBean extends BaseResponseData{

    /**
     * Search results are split into videos and questions; either list can be absent.
     */
    public List<SearchVideo> video_datas;
    public List<SearchSubjectData> subject_datas;
}
