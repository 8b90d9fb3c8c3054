/*
 * Response bean for course details. On top of the fields from BaseResponseData, result holds a
 * courseInfo list. Each LessonInfo entry carries course, pricing, subscription and teacher fields
 * and one latest-video record.
 */
package gwy.lorratix.app.download.utils.dbcontrol.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.TeacherInfo;

import java.util.ArrayList;

public class LessonInfoJsonBean extends BaseResponseData{

	public LessonData2 result;
	
	/**
	 * LessonData2, LessonInfo and LatestVideoRecord are non-static inner classes, so every
	 * instance belongs to an instance of the class that encloses it.
	 */
	public class LessonData2 {

		public ArrayList<LessonInfo> courseInfo;

		public class LessonInfo {
			public String courseId;
			public String courseName;
			public String courseCover;
			public String introPic;
			public float averageScore;
			public String evaluateNum;
			public int isCollected;
			public long courseNums;
			public long disStopTime;
			public float coursePrice;
			public String courseDescript;
			public int videoNum;
			public int isLive;
			public String courseTypeId;
			public int weight;
			public LatestVideoRecord latestVideoRecord;
			public int needAddress;
			public String handoutsUrl;
			public int isSubscribed;
			public int subscribeNum;
			public String saleStopTime;

			public ArrayList<TeacherInfo> teacherInfo;
			
			public class LatestVideoRecord {
				public long beyondTime;
				public String videoId;
				public String videoAdressMp4Bq;
				public String liveUrl;
			}
		}
	}
}
