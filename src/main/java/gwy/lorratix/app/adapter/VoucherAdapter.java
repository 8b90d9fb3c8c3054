/*
 * Shows a voucher list whose first row is a header, with VoucherInfo items in every other row.
 * getItemType marks position 0 with its own type, and getItemHolder uses that type to choose the
 * header or voucher holder.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.holder.VoucherHeaderHolder;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.mine.holder.VoucherHolder;

public class VoucherAdapter extends BaseRecyclerAdapter<VoucherInfo> {

    /**
     * Must differ from every type the base getItemType returns, or voucher rows would get the
     * header holder.
     */
    private static final int ITEM_TYPE_HEADER = 3;

    public VoucherAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        // Only position 0 is the header; every other position keeps the base class's type.
        return position == 0 ? ITEM_TYPE_HEADER : super.getItemType(position);
    }

    @Override
    public BaseViewHolder<VoucherInfo> getItemHolder(int type, ViewGroup parent) {
        return type == ITEM_TYPE_HEADER ? new VoucherHeaderHolder(ViewUtils.inflate(R.layout.layout_voucher_title, parent)) : new VoucherHolder(ViewUtils.inflate(R.layout.item_voucher, parent));
    }
}
