/*
 * Wraps a list of courses. The CourseInfo here is the one imported from the app.bean package,
 * which shadows the CourseInfo in this package.
 */
package gwy.lorratix.course.bean;

import gwy.lorratix.app.bean.CourseInfo;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class CourseList extends BaseResponseData {

    public List<CourseInfo> course_info_list;
}
