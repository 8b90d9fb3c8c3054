/*
 * Response bean whose result holds an int is_vip flag and an int totalCouponNum count.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.io.Serializable;

public class QuestionTicket extends  BaseResponseData implements Serializable {

    public QuestionTicketData result;


    public class QuestionTicketData {
        public int is_vip;
        public int totalCouponNum;
    }
}
