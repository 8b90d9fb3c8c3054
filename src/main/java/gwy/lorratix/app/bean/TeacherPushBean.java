/*
 * One promoted link item: id, title, target URL, head image and page.
 */
package gwy.lorratix.app.bean;

/**
 * 考公通
 */
public class TeacherPushBean {
    public String id;
    public String title;
    public String url;
    public String head_url;
    public String page;
}
