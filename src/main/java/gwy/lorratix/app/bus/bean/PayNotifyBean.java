/*
 * Event object carrying the outcome of a payment.
 */
package gwy.lorratix.app.bus.bean;

/**
 * 支付完成的通知（CommentBus）：payResult 为"支付成功"或"购买提问券成功"，购买提问券时带上张数
 */
public class PayNotifyBean {

    private String payResult;
    /**
     * Stays 0 unless it is set, as with a plain "支付成功" notice, which carries no count.
     */
    private int ticketNum;

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }
}
