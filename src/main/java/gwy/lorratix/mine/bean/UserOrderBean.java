package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

import java.util.List;

/**
 * 我的订单列表（/api/bskgk/v3/user/orders）
 */
public class UserOrderBean extends BaseResponseData {

    private List<PayInfo> myOrderList;

    public List<PayInfo> getMyOrderList() {
        return myOrderList;
    }
}
