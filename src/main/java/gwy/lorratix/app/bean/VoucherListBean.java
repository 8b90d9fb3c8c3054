package gwy.lorratix.app.bean;

import java.util.List;

/**
 * The getter returns the stored list reference; it may be null.
 */
public class VoucherListBean {
    private List<VoucherBean> voucherList;

    public List<VoucherBean> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherBean> voucherList) {
        this.voucherList = voucherList;
    }
}
