/*
 * Wraps a single TeacherPushBean, set once through the constructor into the public pushBean field.
 */
package gwy.lorratix.app.bean;

public class LessonPushBean {

    public TeacherPushBean pushBean;

    public LessonPushBean(TeacherPushBean teacherPushBean) {
        this.pushBean = teacherPushBean;
    }
}
