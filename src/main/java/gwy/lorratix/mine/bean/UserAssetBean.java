package gwy.lorratix.mine.bean;

import com.lorratix.baselib.domain.BaseResponseData;

/**
 * 我的页面的资产统计：代金券数、订单数、余额（/api/user_info/v5/item_count）
 */
public class UserAssetBean extends BaseResponseData {

    public UserAsset result;

    public class UserAsset {
        public String voucher_count;
        public String order_count;
        public String balance;
    }
}
