/*
 * Plain data holder for the home popup, with a getter and setter for every field and no logic of
 * its own.
 */
package gwy.lorratix.app.bean;

/**
 * Home popup: its picture, title and where a tap leads (pop_way "1" web page, "2" course,
 * "3" mock exam).
 */
public class HomePopInfo {

    private String id;
    private String title;
    private String thumbnail;
    /**
     * Stored as a string, so its values are the texts "1", "2" and "3", not numbers.
     */
    private String pop_way;
    /**
     * The popup holds several id and link fields side by side. Which ones are filled depends on
     * the data received, and any of them may be null.
     */
    private String web_url;
    private String course_id;
    private String event_id;
    private String label_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPop_way() {
        return pop_way;
    }

    public void setPop_way(String pop_way) {
        this.pop_way = pop_way;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }
}
