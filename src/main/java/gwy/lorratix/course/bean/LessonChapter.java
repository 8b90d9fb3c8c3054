package gwy.lorratix.course.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so the chapter list can be passed whole, videos included.
 */
public class LessonChapter extends BaseResponseData implements Serializable {


    /**
     * True for both a trial lesson and a VIP user.
     */
    public boolean is_vip; //是否是vip或者是试听课，为试听课返回true，为vip返回true
    public ChapterData result;

    public class ChapterData implements Serializable {

        public ArrayList<VideoInfo> videoList;
        public String timestamp;

        public class VideoInfo implements Serializable {

            public String videoTypeId;  //分类id
            public String typeName;     //分类名  例如：图与判断
            public String typeCode;
            public ArrayList<Video> videos;
            /**
             * Kept apart from videos so paid entries can be handled separately.
             */
            public List<Video> vip_videos;

            public class Video implements Serializable {
                public String videoName;    //视频名称 例如：第一节(60:48)
                /**
                 * Seconds; a name like "第一节(60:48)" repeats it as 60 minutes 48 seconds.
                 */
                public long duration;       // 视频时长, 秒为单位
                public long videoSize;      // 视频大小
                public String videoId;      //videoId
                public String videoAdressMp4Bq;   //最高品质视频地址 直播地址：置空
                public String lessonName;   // 下载用
                public String securityPlayUrl; // Https（安全播放）地址
                public String liveUrl;      //直播视频地址 直播地址：不为空，点播地址：置空
                public String channelId;
                public int isLive;          //直播 点播 ：0
                /**
                 * Null means the live session has ended.
                 */
                public String startTime;    //直播开始时间 eg:2016-05-17 08:00:00  null 为已结束
                public String endTime;      //直播结束时间 eg:2016-05-18 08:00:00
                public String videoTypeId;  //分类id
                public int is_vip;          // 1是付费

                public long beyond_time;    //播放时长 秒
                public int isSubscribed;    // 是否已预约
                /**
                 * Stored rows are ordered by this string id.
                 */
                public String lessonId;     // 存入数据后会按此id排序

                public String handoutsUrl;      //  上课讲义
            }
        }
    }
}
