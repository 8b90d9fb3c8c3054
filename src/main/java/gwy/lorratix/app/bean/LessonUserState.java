/*
 * Response bean pairing a TeacherPushBean with a list of user and course id pairs, both ids held
 * as Strings.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 *
 * Description: 获取用户订阅状态
 */

public class LessonUserState extends BaseResponseData {
    public TeacherPushBean push;
    public ArrayList<LessonState> user_course_list;

    public class LessonState {
        public String user_id;
        public String course_id;
    }
}
