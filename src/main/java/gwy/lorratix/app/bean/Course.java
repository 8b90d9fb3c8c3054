/*
 * Course model used both as a list entry, with ids, titles, deadline and buy state, and as a
 * response wrapper whose result lists CourseInfo items.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.ArrayList;

/**
 * 课程类
 */
public class Course extends BaseResponseData {
	public int id;
	public int position;
	public EventParamter paramters;
	public String course_id;
	public String course_title;
	public String course_image;
	public String course_desc;
	public long deadline_time;
	public int buyState;
	public CourseInfo course;
	
	public int show_type;// 0=系列课程 1=无限大纲任你听 2=名师直播课试听
	
	
	public CoursetData result;
	
	public class CoursetData {
		public ArrayList<CourseInfo> courseInfo;
	}
	
	public int is_for_deadline_time;
	public String label_id;
	
	
	public String course_time_desc;
}
