/*
 * Holds the course detail response: whether the user has bought the course, the course itself,
 * service contact, teacher push, last watched video, pop-ups, voucher and share-discount data.
 * LatestVideoRecord here uses snake_case beyond_time, unlike the camelCase beyondTime in
 * CourseInfo's record.
 */
package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.TeacherPushBean;
import gwy.lorratix.app.bean.UserShareInfoBean;
import gwy.lorratix.app.bean.VideoPopBean;
import gwy.lorratix.app.bean.Voucher;

import java.util.List;

public class CourseData extends BaseResponseData {
    public boolean has_buy;
    public CourseInfo course_info;
    public String customer_service;
    public TeacherPushBean push;
    public LatestVideoRecord latest_video_record;
    public List<VideoPopBean> video_pops;
    public String course_list_name;   //课程列表的名称
    public Voucher voucher;
    public UserShareInfoBean user_share_info;   // 分享后减金额
    public CourseSharePriceBean course_share_price;

    public class LatestVideoRecord {
        public String videoAdressMp4Bq;
        public String videoId;  //videoId
        public String liveUrl;
        public long beyond_time;        //播放时间
    }
}
