/*
 * Groups a carousel and five course lists, each of LessonInfo, under result, with BaseResponseData
 * as its base.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

public class Lesson extends BaseResponseData {

	public LessonData result;

	public class LessonData {

		/**
		 * Banner here is the nested LessonData.Banner below, which shadows the package-level
		 * Banner bean.
		 */
		public ArrayList<Banner> carouselList;

		public class Banner {

			public String carouselPic;
			public String content;
			public int type;
		}

		public ArrayList<LessonInfo> courseList;
		public ArrayList<LessonInfo> specialCourseList;
		public ArrayList<LessonInfo> interviewCourseList;
		public ArrayList<LessonInfo> liveCourseList;
		public ArrayList<LessonInfo> systemCourseList;
	}

}
