/*
 * Recycler adapter for VoucherInfo items. The base class supplies the data and the binding, and
 * every row, whatever its view type, gets a VoucherHolder inflated from item_voucher into the
 * parent.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.mine.holder.VoucherHolder;
import gwy.lorratix.app.utils.ViewUtils;

public class ExpiredVoucherAdapter extends BaseRecyclerAdapter<VoucherInfo> {

    public ExpiredVoucherAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder<VoucherInfo> getItemHolder(int viewType, ViewGroup parent) {
        return new VoucherHolder(ViewUtils.inflate(R.layout.item_voucher, parent));
    }

}
