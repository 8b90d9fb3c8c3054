package gwy.lorratix.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.mine.holder.MyVoucherFooterHolder;
import gwy.lorratix.mine.holder.VoucherHolder;

/**
 * 我的代金券列表；可用代金券（状态 1）的最后一项是"查看过期代金券"
 */
public class VoucherListAdapter extends BaseRecyclerAdapter<VoucherInfo> {

    private static final int ITEM_TYPE_FOOTER = 3;
    private int voucherStatus = 1;

    public VoucherListAdapter(Context context) {
        super(context);
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    @Override
    public int getItemType(int position) {
        if (voucherStatus == 1 && position == tData.size() - 1)
            return ITEM_TYPE_FOOTER;
        return super.getItemType(position);
    }

    @Override
    public BaseViewHolder<VoucherInfo> getItemHolder(int viewType, ViewGroup parent) {
        return viewType == ITEM_TYPE_FOOTER ? new MyVoucherFooterHolder(ViewUtils.inflate(R.layout.layout_voucher_footer, parent))
                : new VoucherHolder(ViewUtils.inflate(R.layout.item_voucher, parent));
    }
}
