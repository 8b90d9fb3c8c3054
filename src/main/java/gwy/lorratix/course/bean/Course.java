/*
 * Carries one course entry with snake_case fields such as id, title, image, deadline and display
 * position. It also holds an optional result listing course details and a single course object,
 * alongside the response fields inherited from BaseResponseData.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.EventParamter;

import java.util.ArrayList;

public class Course extends BaseResponseData {

    public int id;
    public String course_id;
    public String course_title;
    public String course_image;
    public String course_time_desc;
    public String course_desc;
    public long deadline_time;
    public int is_for_deadline_time;
    public String label_id;
    public int position;
    public int show_type;
    public int buyState;
    public EventParamter paramters;

    public CoursetData result;
    public CourseInfo course;

    public class CoursetData {
        public ArrayList<CourseInfo> courseInfo;//课程详情
    }
}
