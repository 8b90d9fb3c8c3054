/*
 * Recommended-video popup: display text, thumbnail, links and ids, with pop_way and show_type kept
 * as strings.
 */
package gwy.lorratix.app.bean;

/**
 * 视频推荐结果实体类
 */
public class VideoPopBean {
    public String id;
    public String title;
    public String thumbnail;
    public String event_id;
    public String pop_way;//弹窗方式，0固定，1随机
    public String show_type;//弹出位置，0首页，1话题，2公益
    public String web_url;
    public String pop_course_id;
    public String video_id;//视频id
    public String label_id;
}
