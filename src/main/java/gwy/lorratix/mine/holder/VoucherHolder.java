/*
 * Shows one VoucherInfo as a selectable voucher row and reports taps on it. refreshView colours
 * the texts by whether the voucher is usable. It fills in the value, description, validity,
 * minimum spend, name and scope, and shows the check mark from the voucher's selected flag. A tap
 * posts a VoucherNotifyBean carrying the bound voucher on CommentBus. The holder never changes the
 * selected flag itself, so the check mark changes only when refreshView runs again with updated
 * data. initView must run first, because it also records the value text's original colour.
 */
package gwy.lorratix.mine.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.VoucherNotifyBean;
import gwy.lorratix.mine.bean.VoucherInfo;

public class VoucherHolder extends BaseViewHolder<VoucherInfo> implements View.OnClickListener {
    /**
     * 优惠券点击事件
     */
    private RelativeLayout rl_voucher_click;
    /**
     * 是否选中
     */
    private ImageView iv_voucher_choice;
    /**
     * 优惠券适用课程
     */
    private TextView tv_maped_lesson_desc;
    /**
     * 有效时间
     */
    private TextView tv_valid_time;
    /**
     * 适用课程版块
     */
    private TextView tv_voucher_desc;
    /**
     * 满足使用优惠券指定的金额
     */
    private TextView tv_voucher_min_value;
    /**
     * 优惠券价格
     */
    private TextView tv_voucher_value;
    /**
     * 优惠券名称
     */
    private TextView tv_voucher_title;
    /**
     * 优惠券价格的原始颜色
     */
    private int voucherValueColor;

    public VoucherHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // With no data bound, no view is changed and the row keeps what it showed before. The
        // click listener is still attached below.
        if (tData != null) {
            // Usable and unusable vouchers share the dimmed colour on most fields; usable ones
            // differ in the scope and validity text being #666666, since the later validity
            // colour overrides the earlier one here, and in the value keeping its layout colour.
            if (tData.isCanUse()) {
                tv_maped_lesson_desc.setTextColor(Color.parseColor("#666666"));
                // Colours use #AARRGGBB. The 88 alpha byte is 136 of 255, so the text is drawn at
                // about 53% opacity.
                tv_valid_time.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_min_value.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_desc.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_title.setTextColor(Color.parseColor("#88333333"));
                tv_valid_time.setTextColor(Color.parseColor("#666666"));
                tv_voucher_value.setTextColor(voucherValueColor);
            } else {
                tv_maped_lesson_desc.setTextColor(Color.parseColor("#88333333"));
                tv_valid_time.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_min_value.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_desc.setTextColor(Color.parseColor("#88333333"));
                tv_voucher_title.setTextColor(Color.parseColor("#88333333"));
                // The unusable branch dims the value colour; the usable branch restores the
                // layout colour.
                tv_voucher_value.setTextColor(Color.parseColor("#88FFBC42"));
            }
            // Every text below is set only when non-empty. An empty value, description, time or
            // scope clears the view's text.
            if (!TextUtils.isEmpty(tData.getValue())) {
                tv_voucher_value.setText("\u00A5" + tData.getValue());
            } else {
                tv_voucher_value.setText("");
            }
            if (!TextUtils.isEmpty(tData.getDescription())) {
                tv_voucher_desc.setText(tData.getDescription());
            } else {
                tv_voucher_desc.setText("");
            }
            if (!TextUtils.isEmpty(tData.getInValidTime())) {
                // Only the 'T' separator is swapped for a space, and the whole timestamp follows
                // the prefix. A value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
                tv_valid_time.setText("有效期至" + tData.getInValidTime().replace("T", " "));
            } else {
                tv_valid_time.setText("");
            }
            if (!TextUtils.isEmpty(tData.getMinValue())) {
                // The minimum is wrapped in fixed text, so "100" gives 满100元可用. With an empty
                // minimum, the view's text is not set here.
                tv_voucher_min_value.setText("满" + tData.getMinValue() + "元可用");
            }

            if (!TextUtils.isEmpty(tData.getName())) {
                tv_voucher_title.setText(tData.getName());
            }
            if (!TextUtils.isEmpty(tData.getScopeDesc())) {
                tv_maped_lesson_desc.setText(tData.getScopeDesc());
            } else {
                tv_maped_lesson_desc.setText("");
            }

            // The check mark follows isSelected on every refresh, and GONE takes it out of the
            // layout when the voucher is not selected.
            iv_voucher_choice.setVisibility(tData.isSelected() ? View.VISIBLE : View.GONE);
        }


        // Registering again on every refresh does no harm, because setOnClickListener replaces the
        // previous listener. It runs even when tData is null.
        initListener();
    }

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
        // The colour is read right after lookup, before any refreshView recolours the view, so it
        // holds the layout's own colour that usable vouchers get back.
        voucherValueColor = tv_voucher_value.getCurrentTextColor();
        tv_voucher_title = (TextView) rootView.findViewById(R.id.tv_voucher_title);

    }

    @Override
    public void onClick(View v) {
        // Only rl_voucher_click is registered with this listener. Any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.rl_voucher_click:
                this.selecedVoucher();
                break;
        }
    }

    /**
     * Wraps the bound voucher in a VoucherNotifyBean and posts it on CommentBus, leaving the
     * selection change to subscribers. Nothing is posted when no data is bound.
     */
    private void selecedVoucher() {
        if (tData != null) {
            VoucherNotifyBean bean = new VoucherNotifyBean();
            bean.setVoucherBean(tData);
            CommentBus.getInstance().post(bean);
        }

    }
}
