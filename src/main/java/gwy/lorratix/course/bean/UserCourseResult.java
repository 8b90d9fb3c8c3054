package gwy.lorratix.course.bean;

import java.util.List;

public class UserCourseResult {
    /**
     * Either list may be absent from the response.
     */
    public List<CourseInfo> paid_course_list;
    public List<CourseInfo> free_course_list;
}
