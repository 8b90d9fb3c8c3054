/*
 * One home category and its page: the category carries titles, a type string and a page, and the
 * page holds an ordered list of modules. Each module has header fields plus typed lists, Course
 * lists for course and live-video content and CommonInfo lists for slides, banners, balls, topics
 * and similar blocks.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import gwy.lorratix.app.bean.Course;

import java.util.ArrayList;

public class HomeType extends BaseResponseData {

	public String id;
	public String title;
	public String en_title;
	/**
	 * Stored as a String, so test against "0" or "1".
	 */
	public String category_type;//分类类型，0普通分类，1底部分类
	public String category_weburl_content;
	public String content_page_id;
	
	public HomePage page;
	
	public class HomePage {
		public ArrayList<Module> modules;
		
		/**
		 * Inner class of an inner class: creating a Module by hand needs a HomePage, which itself
		 * needs a HomeType.
		 */
		public class Module{
			public int id;
			public String title;
			public int content_module_type;
			public int position;
			public int show_head;
			public String course_skip_category_id;
			public String module_image;
			public String event_id;
			public ArrayList<Course> contentpagecourse_datas;
			public ArrayList<Course> contentpagelivevideo_datas;
			public ArrayList<CommonInfo> contentpageslideshow_datas;//轮播图
			public ArrayList<CommonInfo> contentpagebanner_datas;//四格位
			public ArrayList<CommonInfo> contentpagemessage_datas;//我们拥有
			public ArrayList<CommonInfo> contentpageball_datas;//小球
			public ArrayList<CommonInfo> contentpagehslider_datas;//学习月报
			public ArrayList<CommonInfo> contentpageofflinecourse_datas;//卫来课堂
			public ArrayList<CommonInfo> contentpagehfive_datas;//导航
			public ArrayList<CommonInfo> contentpagetopic_datas;//焦点话题
			public String skip_page_id;//试卷

			public String module_desc;
		}
	}

}
