package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.mine.holder.MyVoucherFooterHolder;
import gwy.lorratix.mine.holder.VoucherHolder;
import gwy.lorratix.app.utils.ViewUtils;

/**
 * Voucher list whose last position is rendered by a footer holder instead of a voucher row.
 */
public class MyVoucherAdapter extends BaseRecyclerAdapter<VoucherInfo> {

    private static final int ITEM_TYPE_FOOTER = 3;

    public MyVoucherAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        // The last data position becomes the footer, so the final VoucherInfo in tData is never
        // drawn as a voucher; a null list also yields the footer type.
        if (tData == null || position == tData.size() - 1)
            return ITEM_TYPE_FOOTER;
        return super.getItemType(position);
    }

    @Override
    public BaseViewHolder<VoucherInfo> getItemHolder(int viewType, ViewGroup parent) {
        return viewType == ITEM_TYPE_FOOTER ? new MyVoucherFooterHolder(ViewUtils.inflate(R.layout.layout_voucher_footer, parent))
                : new VoucherHolder(ViewUtils.inflate(R.layout.item_voucher, parent));
    }

}
