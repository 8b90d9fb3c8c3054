/*
 * Teacher profile holding two naming sets, snake_case and camelCase, for the same kinds of data;
 * they are separate fields and none is copied to another.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;

public class TeacherInfo implements Serializable{
    public String teacher_id;
    public String teacher_name;
    public String teacher_des;
    public String teacher_head;
    public String subject;
    public String teacherId;
    public String teacherName;
    public String teacherDes;
    public String teacherPic;
    public String ranks;
    public int score;
}
