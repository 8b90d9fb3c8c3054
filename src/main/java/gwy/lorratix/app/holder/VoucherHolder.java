/*
 * Renders a VoucherBean as a voucher card whose colours depend on whether the voucher can be used.
 * Its texts come from the bean's fields, and a check mark follows the bean's selected flag. A tap
 * on the card posts a VoucherNotifyBean carrying the bound voucher on CommentBus. The holder
 * changes no selection itself, so the check mark only moves when refreshView runs again with
 * updated beans.
 */
package gwy.lorratix.app.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.VoucherBean;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.VoucherNotifyBean;

public class VoucherHolder extends BaseViewHolder<VoucherBean> implements View.OnClickListener {

    private TextView tv_maped_lesson_desc,tv_voucher_desc,tv_voucher_min_value,tv_valid_time,tv_voucher_title;
    private TextView tv_voucher_value;
    private RelativeLayout rl_voucher_click;
    private ImageView iv_voucher_choice;
    /**
     * Holds the value text's layout colours, captured in initView before any refresh recolours the
     * view, so the usable branch can restore them.
     */
    private ColorStateList voucherValueColor;

    public VoucherHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // With no data nothing is redrawn and the views keep whatever the previous bind left, but
        // the click listener is still attached.
        if(tData != null){

            // Usable and unusable vouchers are coloured differently. The value colour is restored
            // to its layout colour in the usable branch.
            if(tData.isCanUse()){
                // Both branches set every text colour, so a recycled card never keeps the other
                // state's colours. In this branch tv_valid_time is set twice, and the later
                // #666666 is what shows.
                tv_maped_lesson_desc.setTextColor(Color.parseColor("#666666"));
                tv_valid_time.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_min_value.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_desc.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_title.setTextColor(Color.parseColor("#88333333"));
                tv_valid_time.setTextColor(Color.parseColor("#666666"));
                tv_voucher_value.setTextColor(voucherValueColor);
            }else{
                tv_maped_lesson_desc.setTextColor(Color.parseColor("#88333333"));
                tv_valid_time.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_min_value.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_desc.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_title.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_value.setTextColor(Color.parseColor("#88FFBC42"));
            }

            // Each text is set only when its field is non-empty. An empty value, description,
            // time or scope clears the view's text.
            if(!TextUtils.isEmpty(tData.getValue())){
                // For example, a value of "50" is shown as ¥50.
                tv_voucher_value.setText("¥"+tData.getValue());
            }else{
                tv_voucher_value.setText("");
            }
            if(!TextUtils.isEmpty(tData.getDescription())){
                tv_voucher_desc.setText(tData.getDescription());
            }else{
                tv_voucher_desc.setText("");
            }
            if(!TextUtils.isEmpty(tData.getInValidTime())){
                // A time of the form dayThh:mm becomes day hh:mm, because every T is replaced with
                // a space.
                tv_valid_time.setText("有效期至"+tData.getInValidTime().replace("T"," "));
            }else{
                tv_valid_time.setText("");
            }
            // Minimum and name have no else branch, so an empty minimum or name leaves whatever
            // text the view showed before, from the layout or from an earlier voucher.
            if(!TextUtils.isEmpty(tData.getMinValue())){
                tv_voucher_min_value.setText("满"+tData.getMinValue()+"元可用");
            }
            if(!TextUtils.isEmpty(tData.getName())){
                tv_voucher_title.setText(tData.getName());
            }
            if(!TextUtils.isEmpty(tData.getScopeDesc())){
                tv_maped_lesson_desc.setText(tData.getScopeDesc());
            }else{
                tv_maped_lesson_desc.setText("");
            }

            // Selected cards show the check mark; unselected ones hide it without reserving its
            // space.
            iv_voucher_choice.setVisibility(tData.isSelected() ? View.VISIBLE:View.GONE);
        }
        initListener();
    }

    /**
     * Sets the same listener on each call, so repeated refreshes replace the handler instead of
     * adding more.
     */
    private void initListener() {
        rl_voucher_click.setOnClickListener(this);
    }

    @Override
    public void initView(View rootView) {
        rl_voucher_click = (RelativeLayout) rootView.findViewById(R.id.rl_voucher_click);
        iv_voucher_choice = (ImageView) rootView.findViewById(R.id.iv_voucher_choice);
        tv_maped_lesson_desc = (TextView) rootView.findViewById(R.id.tv_maped_lesson_desc);
        tv_valid_time = (TextView) rootView.findViewById(R.id.tv_valid_time);
        tv_voucher_desc = (TextView) rootView.findViewById(R.id.tv_voucher_desc);
        tv_voucher_min_value = (TextView) rootView.findViewById(R.id.tv_voucher_min_value);
        tv_voucher_value = (TextView) rootView.findViewById(R.id.tv_voucher_value);
        tv_voucher_title = (TextView) rootView.findViewById(R.id.tv_voucher_title);
        voucherValueColor = tv_voucher_value.getTextColors();
    }

    @Override
    public void onClick(View v) {
        // Only the card area is handled; any other id falls through without effect.
        switch (v.getId()){
            case R.id.rl_voucher_click:
                selecedVoucher();
                break;
        }
    }

    private void selecedVoucher() {
        // A tap on a card with no bound voucher posts nothing.
        if(tData != null){
            VoucherNotifyBean notifyBean = new VoucherNotifyBean();
            notifyBean.setVoucherBean(tData);
            CommentBus.getInstance().post(notifyBean);
        }
    }
}
