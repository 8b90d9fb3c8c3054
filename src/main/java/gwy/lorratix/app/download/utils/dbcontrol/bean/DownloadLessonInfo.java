/*
 * Holds one row of download_lesson_table as plain fields with getters and setters. Being
 * Serializable, it can travel as an Intent extra or in a Bundle.
 */
package gwy.lorratix.app.download.utils.dbcontrol.bean;

import java.io.Serializable;

/**
 * A course the user has downloaded videos of, as stored in download_lesson_table.
 */
public class DownloadLessonInfo implements Serializable {

    /**
     * The table column is spelled userID, while this property is userId. This class maps no
     * columns, so any code that matches columns to fields by name must allow for the difference in
     * case.
     */
    private String userId;
    private String courseId;
    private String courseCover;
    private String lessonName;
    /**
     * This is an int to match the INTEGER averageScore column, so a fractional score cannot be
     * held.
     */
    private int averageScore;
    private String teacherName;
    private String teacherPic;
    private String teacherId;
    /**
     * This is a String, like its VARCHAR column, so the count is neither parsed nor checked here.
     */
    private String evaluateNum;
    /**
     * This is a long to match the 64-bit INTEGER createTime column.
     */
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(String evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
