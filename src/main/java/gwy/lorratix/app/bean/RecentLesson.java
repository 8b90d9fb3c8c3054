/*
 * The response read by RecentWatchActivity, whose success handler takes recentCourseRecordList
 * straight from result.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class RecentLesson extends BaseResponseData {

    public LessonData result;

    public class LessonData {

        public ArrayList<LessonInfo> recentCourseRecordList;

    }

}
