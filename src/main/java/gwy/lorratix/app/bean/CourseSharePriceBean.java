/*
 * Share offer for a course: the share id, price name and amount, and review texts.
 */
package gwy.lorratix.app.bean;

public class CourseSharePriceBean {

    public String course_id;
    public String share_id;
    public String price_name;
    public float price;
    public String review_text;
    public String review_button_text;

}
