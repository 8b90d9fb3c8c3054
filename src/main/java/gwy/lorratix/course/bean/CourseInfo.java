/*
 * Describes one course, with many values held twice: once in a camelCase field and once in a
 * snake_case field, such as courseId and course_id, coursePrice and course_price, or isLive and
 * is_live. Code that reads a course should use the spelling the calling endpoint fills. Nested
 * types carry the last watched video, share pricing and alternative package courses.
 */
package gwy.lorratix.course.bean;

import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.bean.TeacherInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseInfo {
    public String courseCover;
    public String courseDescript;
    public String courseId;
    public String courseName;
    public String course_stage; // 课程分期
    /**
     * Stored as a float, while course_price is a double, so copying course_price into this field
     * narrows it to float precision.
     */
    public float coursePrice;
    public double course_price; // 课程价格
    public String course_status; // 课程状态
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
    public CommonType tag;
    public String evaluateNum;
    public ArrayList<TeacherInfo> teacherInfo;  //升级后的老师课程接口
    public ArrayList<TeacherInfo> teachers; //现在的老师，自动识别对应接口是升级后的还是老的
    public String teacher_super_cover;
    public CourseAdBean course_adv; //推广图

    public List<String> intro_pic_crops; //新首页，主推图

    /* 直播=============================== */
    public String course_id;
    public String course_cover;
    public String course_name;
    public int is_live;
    public CourseShare course_share;
    public int need_address;
    public String course_desc;
    public String intro_pic;
    public String handouts_url;
    public float average_score;
    public int evaluate_num; //评论人数
    public int video_num;
    public int subscribe_num;
    /**
     * Lists package variants of this course, one OtherCourse per option.
     */
    public ArrayList<OtherCourse> muliti_price_courses;    //多份组合课程
    /* 直播=============================== */

    public String handouts_name;
    public String handoutsUrl; //  课程讲义url
    public boolean has_pay; //   已支付为TRUE，未购买为FALSE
    public boolean has_try_me;

    /**
     * Live and on-demand records share one shape, so callers tell them apart by which address is
     * filled: liveUrl for live, videoAdressMp4Bq for on-demand.
     */
    public class LatestVideoRecord {
        public String videoId;     //videoId
        public String videoName;   //视频名字
        public long beyondTime;    //播放时间

        //直播
        public String videoAdressMp4Bq;   //品清晰视频地址 直播地址：置空
        public String liveUrl;  //直播视频地址   直播地址：不为空，点播地址：置空
    }


    /**
     * Bundles what the course sharing flow needs: the share price, the order id, the course and
     * the message text.
     */
    public class CourseShare implements Serializable {
        public double price;        // 课程分享价
        public int id;              //产生分享的订单id，支付后为0
        public String course_id;
        public String msg;        //分享的话
    }


    public class OtherCourse {
        public String course_id;
        public String detail_name;   // 套餐名称
        public int selected;        // 1 是选中的课程，可变色
    }

}
