/*
 * Holds a response that pairs user ids with course ids, one LessonState per pair, together with a
 * single teacher push record.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.TeacherPushBean;

import java.util.ArrayList;

/**
 *
 * 课程所在的老师推送信息
 */

public class LessonUserState extends BaseResponseData {

    public ArrayList<LessonState> user_course_list;
    public TeacherPushBean push;

    public class LessonState{
        public String user_id; //用户的id
        public String course_id;//该用户的课程id

    }
}
