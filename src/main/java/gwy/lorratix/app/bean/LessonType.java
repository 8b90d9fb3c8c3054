/*
 * Response bean carrying category types, a Filter whose value list holds more CommonType entries,
 * and a list of course info.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class LessonType extends BaseResponseData {
    public ArrayList<CommonType> categories;
    public Filter filter;
    public ArrayList<CourseInfo> course_info_list;


    public class Filter {
        public ArrayList<CommonType> value;
    }

}
