package gwy.lorratix.app.bean;

/**
 * 视频信息
 */
public class SearchVideo {

    public String video_id;//视频id
    public String video_name;//视频姓名
    public CourseCharper course_chapter;//章节信息
    public CourseInfoData course_info;//课程信息
    /**
     * Both times are ints here, while Lesson2 and LessonChapter keep beyondTime as a long.
     */
    public int duration;//视频时长
    public int beyondTime;//上次播放时长
}
