/*
 * Describes a course promotion image, the H5 link followed when skip_type is 1, and where it is
 * placed.
 */
package gwy.lorratix.course.bean;

public class CourseAdBean {
    public int id;
    public String course_id;
    public String h5_url;
    public String web_image_url;
    public int skip_type;       //  0为不跳，1为h5
    public int seconds;
    public int show_type;       //  0九宫格底部条幅, 1为九宫格顶部条幅
}
