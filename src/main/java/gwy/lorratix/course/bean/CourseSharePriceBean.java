package gwy.lorratix.course.bean;

/**
 * 分享后实体类
 */

public class CourseSharePriceBean {
    /**
     * Price is a float in yuan, so rounding applies.
     */
    public float price;     //  课程用户原始价格（单位：元）
    public String course_id;    //  课程编号
    public String share_id;     //  用户优惠(分享)后的订单编号
    public String price_name;   //  原价文字描述
    public String review_text;   //  优惠文字描述
    public String review_button_text;   //  按钮文字描述

}
