/*
 * Shows a header item in a voucher list whose check mark follows the bound VoucherInfo's selected
 * state. A tap posts a VoucherNotifyBean carrying that VoucherInfo on CommentBus, leaving the
 * reaction to its subscribers.
 */
package gwy.lorratix.app.holder;

import android.view.View;
import android.widget.ImageView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.VoucherNotifyBean;
import gwy.lorratix.mine.bean.VoucherInfo;

public class VoucherHeaderHolder extends BaseViewHolder<VoucherInfo> {

    private ImageView iv_voucher_no_choice;

    public VoucherHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        if (tData != null) {
            // The check mark is visible only when the voucher is selected, and is removed from
            // layout otherwise.
            iv_voucher_no_choice.setVisibility(tData.isSelected() ? View.VISIBLE : View.GONE);
            if (rootView != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tData is read again at click time, so the post carries the item bound
                        // when the tap happens, and a null item posts nothing.
                        if (tData != null) {
                            VoucherNotifyBean notifyBean = new VoucherNotifyBean();
                            notifyBean.setVoucherBean(tData);
                            CommentBus.getInstance().post(notifyBean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initView(View rootView) {
        iv_voucher_no_choice = (ImageView) rootView.findViewById(R.id.iv_voucher_no_choice);
    }
}
