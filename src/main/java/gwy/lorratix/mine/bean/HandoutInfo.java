package gwy.lorratix.mine.bean;

/**
 * 一份讲义：所属课程名和 PDF 地址
 */
public class HandoutInfo {

    private String courseName;
    private String handoutsUrl;

    public String getCourseName() {
        return courseName;
    }

    public String getHandoutsUrl() {
        return handoutsUrl;
    }
}
