/*
 * Course detail response. It gathers the course info, share pricing, the user's share info, video
 * pop-ups, a voucher, the last watched video record and a teacher push.
 */
package gwy.lorratix.app.bean;

import com.google.gson.annotations.SerializedName;
import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

public class CourseData extends BaseResponseData{
    public CourseInfo course_info;

    public CourseSharePriceBean course_share_price;

    public UserShareInfoBean user_share_info;

    public boolean has_buy;//是否已购买

    public List<VideoPopBean> video_pops;

    public String customer_service;

    public Voucher voucher;

    public LatestVideoRecord latest_video_record;

    public TeacherPushBean push;
    
    public String course_list_name;
    
    public class LatestVideoRecord{
        /**
         * Gson fills this field from either the beyondTime key or the beyond_time key.
         */
        @SerializedName(value = "beyondTime", alternate = {"beyond_time"})
        public long beyondTime;//缓播拖动时间
        public String videoId;//视频Id
        public String videoAdressMp4Bq;//视频地址
        public String liveUrl; //直播地址
    }
}
