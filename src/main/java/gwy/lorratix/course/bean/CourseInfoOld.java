/*
 * Describes a course using only camelCase fields, each of which also appears in CourseInfo. It has
 * none of CourseInfo's snake_case live fields, share data, tag or advert.
 */
package gwy.lorratix.course.bean;

import gwy.lorratix.app.bean.TeacherInfo;

import java.util.ArrayList;

public class CourseInfoOld {
    public String courseCover;
    public String courseDescript;
    public String courseId;
    public String courseName;
    public float coursePrice;
    public String courseTypeId;
    public int weight;
    public long courseNums; // 课程小时数
    public int buyState; // 购买状态，1未购买，2已购买
    public int needAddress;  //是否需要收货 1是，0否
    public LatestVideoRecord latestVideoInfo;
    public long disStopTime;//直接送老的视频返回值
    public int videoNum;
    public int isCollected;
    public String introPic; //课程封面
    public int isSubscribed;    // 是否已预约
    public int subscribeNum;    // 已预约人数
    public int isLive;  //是否直播
    public float averageScore;
    /**
     * Kept as a String, as in CourseInfo, whereas CourseInfo's snake_case evaluate_num is an int.
     */
    public String evaluateNum;
    public ArrayList<TeacherInfo> teacherInfo;
    public String handoutsUrl;

    /**
     * A separate class from CourseInfo.LatestVideoRecord even though the fields are the same. A
     * record of one type cannot be assigned to a field of the other, so values must be copied
     * field by field.
     */
    public class LatestVideoRecord {
        public String videoId;     //videoId
        public String videoName;   //视频名字
        public long beyondTime;    //播放时间
        //直播
        public String videoAdressMp4Bq;   //品清晰视频地址 直播地址：置空
        public String liveUrl;  //直播视频地址   直播地址：不为空，点播地址：置空
    }
}
