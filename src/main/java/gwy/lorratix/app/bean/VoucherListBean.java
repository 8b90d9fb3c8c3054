/*
 * Wraps a list of VoucherInfo from the mine package; the getter returns the stored list itself,
 * not a copy.
 */
package gwy.lorratix.app.bean;

import gwy.lorratix.mine.bean.VoucherInfo;

import java.util.List;

public class VoucherListBean {
    private List<VoucherInfo> voucherList;

    public List<VoucherInfo> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherInfo> voucherList) {
        this.voucherList = voucherList;
    }
}
