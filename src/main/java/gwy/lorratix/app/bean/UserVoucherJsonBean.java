/*
 * Response bean whose private result holds a VoucherListBean, null until set, reached through
 * getResult and setResult.
 */
package gwy.lorratix.app.bean;

import com.lorratix.baselib.domain.BaseResponseData;

public class UserVoucherJsonBean  extends BaseResponseData {

    private VoucherListBean result;

    public VoucherListBean getResult() {
        return result;
    }

    public void setResult(VoucherListBean result) {
        this.result = result;
    }
}
