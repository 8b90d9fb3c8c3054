/*
 * Event wrapper holding one VoucherInfo by reference, so handlers see the same object the sender
 * set.
 */
package gwy.lorratix.app.bus.bean;

import gwy.lorratix.mine.bean.VoucherInfo;

/**
 * 使用优惠券的时候
 */

public class VoucherNotifyBean {

    private VoucherInfo voucherBean;

    public VoucherInfo getVoucherBean() {
        return voucherBean;
    }

    public void setVoucherBean(VoucherInfo voucherBean) {
        this.voucherBean = voucherBean;
    }
}
