/*
 * Response bean whose one field holds a UserCourseResult.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 用户所购买(免费和付费)的课程
 */
public class UserCourseBean extends BaseResponseData {
    public UserCourseResult result;
}
