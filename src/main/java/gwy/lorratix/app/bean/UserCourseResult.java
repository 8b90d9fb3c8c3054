/*
 * Holds two lists of CourseInfo, one for free courses and one for paid.
 */
package gwy.lorratix.app.bean;

import java.util.List;

public class UserCourseResult {
   public List<CourseInfo>  free_course_list;
   public List<CourseInfo> paid_course_list;
}
