package gwy.lorratix.app.bean;

/**
 * Popup ad settings for one course.
 */
public class CourseAdBean {

	public int id;
	public int show_type;	//显示/停播类型，1显示，0停播
	public String course_id;//课程id
	public int seconds;		//广告秒数
	public String web_image_url;	//网络图片或gif图url
	public String h5_url;	//H5推广页面url
	public int skip_type;	//弹窗广告跳转类型1：精品推荐页，2：课程大纲3：h5跳转页面，4：图片和gif展示页
	
}
