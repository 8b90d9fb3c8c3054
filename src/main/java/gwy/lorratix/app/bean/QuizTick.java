/*
 * Question-coupon offers: result holds a list of purchasable coupons, each with title,
 * description, image, price and how many times it can be bought.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 问题券
 */
public class QuizTick extends BaseResponseData {

    public QuizTickData result;

    public class QuizTickData {
        public List<QuizTickInfo> questionCouponList;

        public class QuizTickInfo {
            public int id;
            public String title;
            public String desc;
            public String image;
            public int num;//num 可购买次数
            public double price;
        }
    }
}
