/*
 * Flat course summary whose price is kept as a String, not a number.
 */
package gwy.lorratix.app.bean;

public class CourseInfoData {
	
	
	/**
	 *	"course_name":课程名称
		"course_cover":封面（顶部）
		"intro_pic":简介图片
		"course_info":课程介绍
		"course_price":课程价格
	 * */
	
	public String course_name;
	public String course_cover;
	public String intro_pic;
	public String course_info;
	public String course_price;
	
}
