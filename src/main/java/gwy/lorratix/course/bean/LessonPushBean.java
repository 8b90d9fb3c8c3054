/*
 * Wraps a TeacherPushBean as its own course-level type, storing the given bean exactly as passed,
 * null included.
 */
package gwy.lorratix.course.bean;

import gwy.lorratix.app.bean.TeacherPushBean;

/**
 * 课程-推送信息的实体类
 */

public class LessonPushBean {
    public TeacherPushBean pushBean;

    public LessonPushBean(TeacherPushBean bean) {
        pushBean=bean;
    }
}
