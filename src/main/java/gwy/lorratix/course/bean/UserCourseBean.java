package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * Wraps the user's paid and free course lists.
 */
public class UserCourseBean extends BaseResponseData {
    public UserCourseResult result;
}
