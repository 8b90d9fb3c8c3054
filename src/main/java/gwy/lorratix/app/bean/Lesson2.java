/*
 * Response bean holding a course list three classes deep: result holds courseInfo, and each entry
 * holds course fields, teachers and a latest video record.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class Lesson2 extends BaseResponseData {
    public LessonData2 result;

    /**
     * Non-static inner class, so each instance is tied to an enclosing Lesson2; the same holds for
     * LessonInfo and LatestVideoRecord.
     */
    public class LessonData2 {
        public ArrayList<LessonInfo>  courseInfo;

        public class LessonInfo {
            public int subscribeNum;
            public String courseId;
            public float coursePrice;
            public String courseDescript;
            /**
             * Held as a String, while disStopTime below is a long.
             */
            public String saleStopTime;
            public String courseTypeId;
            public String introPic;
            public String handoutsUrl;
            public String courseCover;
            public int videoNum;
            public int isSubscribed;
            public long courseNums;
            public int weight;
            public int isCollected;
            public float averageScore;
            /**
             * A String, unlike the int counts beside it.
             */
            public String evaluateNum;
            public long disStopTime;
            public int isLive;
            public LatestVideoRecord latestVideoRecord;

            public int needAddress;

            public class LatestVideoRecord {
                public long beyondTime;
                public String videoId;
                public String liveUrl;
                public String videoAdressMp4Bq;
            }
            public ArrayList<TeacherInfo> teacherInfo;
            public String courseName;
        }
    }
}
