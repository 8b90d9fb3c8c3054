/*
 * Course model that declares many values twice, once in camelCase and once in snake_case: courseId
 * and course_id, coursePrice and course_price, videoNum and video_num, and others. Which of the
 * pair is filled depends on the key the reply uses. A key missing from the reply leaves its field
 * at the Java default of null, 0 or false. Nested types add the latest watched video, the price
 * variants of a combined course and the per-share reward.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseInfo {

    public String courseId;// 课程id

    public String courseName;// 课程名称
    public String courseCover;// 封面
    public String courseDescript;
    /**
     * The two prices differ in type: coursePrice is a float and course_price is a double.
     */
    public float coursePrice;// 日课程价格

    public String course_cover;// 封面
    public String course_desc;
    public double course_price;// 日课程价格
    public String course_id;// 课程id
    public long disStopTime; // 动态截止时间

    public String course_name;// 课程名

    public boolean has_pay;//是否买过本课程
    public boolean has_try_me; // 是否领取过免费体验

    public List<String> intro_pic_crops;

    public CommonType tag;

    public String teacher_super_cover;// 老师详情页封面图

    public float averageScore;// 平均评分
    public long courseNums;// 课时数
    public String evaluateNum;// 评价数
    public String courseTypeId;// 课程类型id

    public int is_live;//老师是否在直播

    public String introPic;

    public int buyState; // 购买状态：1，已购买；0，未购买；2，不可购买

    public int video_num; // 视频视频个数
    public String handouts_name;// 讲义文件名
    public String intro_pic;// 简介图片
    public int evaluate_num;
    public float average_score;

    public int weight;
    public String handouts_url;
    public String handoutsUrl;
    public int subscribe_num;// 直播课预热页订阅数
    public int subscribeNum;
    public int isSubscribed;// 用户否已预约直播课 1 是 0 否
    public int isLive;// 直播课是否在直播阶段 0 不在直播阶段 1 在直播阶段
    public int isCollected;
    public ArrayList<TeacherInfo> teachers;//老师介绍
    
    public int videoNum;   //视频视频个数

    public CourseAdBean course_adv;//课程广告

    public int need_address;//领取赠品是否需要领取，0：不需要填写收货地址，1：需填写

    public int needAddress;

    public LatestVideoRecord latestVideoInfo;

    /**
     * Same fields as the record in CourseData, plus videoName.
     */
    public class LatestVideoRecord {
        public long beyondTime;//缓播拖动时间
        public String videoId;//视频Id
        public String videoAdressMp4Bq;//视频地址
        public String liveUrl; //直播地址
        public String videoName;
    }

    public ArrayList<TeacherInfo> teacherInfo;


    //多种价格
    public ArrayList<OtherCourse> muliti_price_courses;//综合课程

    public class OtherCourse {
        public String course_id;//综合课程id
        public String detail_name;//课程名
        public int selected;//是否被选中 0：第一个
    }


    public CourseShare course_share;

    /**
     * Only this nested class implements Serializable; CourseInfo itself does not.
     */
    public class CourseShare implements Serializable{
        public String course_id;
        public double price;//分享一次收益的金额
        public String msg;//文案
        public int id;//比例Id
    }

}
