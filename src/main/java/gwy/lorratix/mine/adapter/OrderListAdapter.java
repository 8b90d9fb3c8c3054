package gwy.lorratix.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.bean.PayInfo;
import gwy.lorratix.mine.holder.OrderHolder;

/**
 * 我的订单列表
 */
public class OrderListAdapter extends BaseRecyclerAdapter<PayInfo> {

    public OrderListAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        super(context, mode, callBack);
    }

    @Override
    public BaseViewHolder<PayInfo> getItemHolder(int viewType, ViewGroup parent) {
        return new OrderHolder(ViewUtils.inflate(R.layout.list_item_user_order, parent));
    }
}
