/*
 * Single amount holder with a double getter and a float setter.
 */
package gwy.lorratix.app.bean;

public class UpdateOrderResult {
    //优惠后支付金额
    private double finalFee;

    public double getFinalFee() {
        return finalFee;
    }

    /**
     * The float argument widens to double, so stored values carry only float precision.
     */
    public void setFinalFee(float finalFee) {
        this.finalFee = finalFee;
    }
}
