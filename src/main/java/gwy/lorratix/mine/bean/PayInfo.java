package gwy.lorratix.mine.bean;

import gwy.lorratix.app.bean.TraceInfo;

/**
 * 一个订单：价格、抵扣、支付方式和收货/快递信息
 */
public class PayInfo {

    public String orderId;
    /**
     * 1 需要收货地址，0 不需要
     */
    public int need_address;
    private String course_name;
    private double course_price;
    private double cost_ticket;
    private double cost_balance;
    private double final_fee;
    private String createTime;
    /**
     * "1" 微信，"2" 支付宝
     */
    private String payType;
    private String contactAddress;
    private ExpressDetails expressDetails;

    public String getCourse_name() {
        return course_name;
    }

    public double getCourse_price() {
        return course_price;
    }

    public double getCost_ticket() {
        return cost_ticket;
    }

    public double getCost_balance() {
        return cost_balance;
    }

    public double getFinal_fee() {
        return final_fee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public ExpressDetails getExpressDetails() {
        return expressDetails;
    }

    /**
     * 快递查询结果：是否查到、快递单号和物流轨迹
     */
    public class ExpressDetails {
        private boolean success;
        private ExpressInfo expressInfo;
        private TraceInfo traceInfo;

        public boolean isSuccess() {
            return success;
        }

        public ExpressInfo getExpressInfo() {
            return expressInfo;
        }

        public TraceInfo getTraceInfo() {
            return traceInfo;
        }
    }

    public class ExpressInfo {
        private String expressCode;

        public String getExpressCode() {
            return expressCode;
        }
    }
}
