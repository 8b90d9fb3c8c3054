/*
 * One course record shared by many responses and passed around as Serializable, holding teachers,
 * prices, stop times, subscription and collection flags, and the latest watched video.
 */
package gwy.lorratix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonInfo implements Serializable {

	public long courseNums;
	public String courseId;
	public String courseName;
	public String courseDescript;
	public String courseCover;
	public String saleStopTime;
	public String handoutsUrl;
	public ArrayList<TeacherInfo> teacherInfo;
	public float averageScore;
	public String evaluateNum;
	public int needAddress;
	public int isCollected;
	public int isSubscribed;
	public String introPic;
	public int subscribeNum;
	public int videoNum;
	public long disStopTime;
	public float coursePrice;
	public String courseTypeId;
	public int weight;
	public LatestVideoRecord latestVideoInfo;
	public int isLive;

	/**
	 * A non-static inner class, so serializing one also writes its enclosing LessonInfo, and the
	 * outer class must stay Serializable.
	 */
	public class LatestVideoRecord implements Serializable {
		public String videoId;
		public String videoName;
		public String liveUrl;
		public String videoAdressMp4Bq;
		public long beyondTime; //观看到的时间
	}

}
