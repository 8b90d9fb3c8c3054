/*
 * Holds a course filter response: a list of courses, the subject categories, and a Filter whose
 * value list gives the selectable filter options.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.CommonType;

import java.util.ArrayList;

/**
 * 课程过滤器的实体类，用来标示课程的筛选，科目
 */

public class LessonType extends BaseResponseData {

    public ArrayList<CourseInfo> course_info_list;

    public ArrayList<CommonType> categories; //课程科目

    public Filter filter;

    public class Filter{
        public ArrayList<CommonType> value;

    }

}
