package gwy.lorratix.subject.bean;

/**
 * 文 件 名: AnalysisVideoBean
 * 描    述: 答题详情视频详情信息
 */

public class AnalysisVideoBean {

    /**
     * Holds the play URL, file id and cover image URL of an answer-analysis video.
     */
    public String play_url;
    public String file_id;
    public String cover_url;
}
