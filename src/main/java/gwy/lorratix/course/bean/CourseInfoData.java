/*
 * Holds the name, cover, intro picture, description and price for a course home screen, with the
 * price kept as a String.
 */
package gwy.lorratix.course.bean;

/**
 *
 * 课程首页界面介绍的实体类
 */

public class CourseInfoData {

    public String course_cover;
    public String course_price;
    public String course_info;
    public String course_name;
    public String intro_pic;


}
