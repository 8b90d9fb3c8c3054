/*
 * Response model for question coupons: result carries the VIP flag and the user's total coupon
 * count.
 */
package gwy.lorratix.quiz.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;

/**
 * 问答券
 */

public class QuestionTicket extends BaseResponseData implements Serializable {
    public QuestionTicketData result;

    public class QuestionTicketData {
        //1：是VIP  0：不是VIP
        public int is_vip;
        public int totalCouponNum;
    }
}
