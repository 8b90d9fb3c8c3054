/*
 * Groups videos by type: result holds videoList, and each VideoInfo keeps its Video entries in
 * separate videos and vip_videos lists.
 */
package gwy.lorratix.app.bean;

import com.google.gson.annotations.SerializedName;
import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chapter response; it and all its nested classes implement Serializable, so it can be written
 * whole.
 */
public class LessonChapter extends BaseResponseData implements Serializable {
    /**
     * A boolean flag for the whole response, while each Video carries its own int is_vip.
     */
    public boolean is_vip;
    public ChapterData result;

    public class ChapterData implements Serializable{
        public String timestamp;
        public ArrayList<VideoInfo> videoList;

        /**
         * Because these are inner classes, serializing a VideoInfo or Video also writes its
         * enclosing ChapterData and LessonChapter through the hidden outer reference.
         */
        public class VideoInfo implements Serializable {
            public String typeName;
            public String typeCode;
            public ArrayList<Video> videos;
            /**
             * Declared as List, not ArrayList like videos, so any List may be assigned.
             */
            public List<Video> vip_videos;
            public String videoTypeId;

            /**
             * Implements Serializable, like the classes that enclose it.
             */
            public class Video implements Serializable {
                public String channelId;
                public String videoId;
                public int is_vip;
                public String videoName;
                /**
                 * Gson reads this value from either the beyondTime or the beyond_time key and
                 * writes it back under beyondTime.
                 */
                @SerializedName(value = "beyondTime", alternate = {"beyond_time"})
                public long beyondTime;
                public int isLive;
                public String startTime;
                public String endTime;
                public String liveUrl;
                public String handoutsUrl;
                public long duration;
                public String videoAdressMp4Bq;
                public int isSubscribed;
                public long videoSize;
                public String lessonId;
                public String videoTypeId;
                public String lessonName;
            }
        }

    }
}
