/*
 * Flat holder for one item in home modules and pushes: titles, images, several URL variants, and
 * ids that point at papers, courses, articles and topics. Nothing here is computed; each field is
 * whatever the filler set, and unset ones stay null or 0.
 */
package gwy.lorratix.app.bean;

public class CommonInfo {
    public int id;
    public String title;
    public String image;
    public String image_title;
    public String topic_image;
    public String desc;
    public String url;
    public String h5_url;
    public String web_new_imageurl;//学习月报行标
    public String web_url;
    public int skip_type; //0文章，1大学习
    public String skip_web_content;//文章地址
    public String lesson_time;//课程上课时间
    public String web_imageurl;//学习月报 right-icon
    public String site;//试听网址
    public String paper_id;//试卷id
    public String paper_name;//试卷名
    public String paper_type_id;//试卷类别id
    public String info_id;//课程详情id
    public String article_id;//文章id
    public CommonType params;//模块参数传递
    /**
     * Holds its own int, independent of params.position; the two are not linked.
     */
    public int position;//模块参数传递

    public String topic_title;//话题标题
    public int participant_count;
    //推送跳转上报参数
    public EventParamter paramters;
    public String page_id;
    public String skip_id;
    public String topic_id;
    public String topic_icon;

    public String course_id;
    public String course_title;

    public String sign_num;
    public String label_id;
}
