/*
 * Describes one video search hit: id, name, two int timing values, and the course chapter and
 * course info attached to it.
 */
package gwy.lorratix.subject.bean;

import gwy.lorratix.app.bean.CourseCharper;
import gwy.lorratix.app.bean.CourseInfoData;

/**
 * 文 件 名: SearchVideo
 * 描    述: 视频搜索结果
 */

public class SearchVideo {
    public String video_id;
    public String video_name;
    public int duration;
    public int beyondTime;

    public CourseCharper course_chapter;
    public CourseInfoData course_info;
}
