/*
 * Binds a footer row that shows an underlined link and, when tapped, opens the expired-voucher
 * screen. initView must run before refreshView, because refreshView writes into the TextView that
 * initView looks up.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.MyExpiredVoucherActivity;
import gwy.lorratix.app.bean.VoucherBean;

public class MyVoucherFooterHolder extends BaseViewHolder<VoucherBean> {
    private TextView tv_voucher_footer;

    public MyVoucherFooterHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // Html.fromHtml turns the u tag into an underline span, so the fixed text reads as a link.
        tv_voucher_footer.setText(Html.fromHtml("<u>查看过期代金券</u>"));
        tv_voucher_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getContext(), MyExpiredVoucherActivity.class);
                // The activity is started from the application context rather than from an
                // Activity, so FLAG_ACTIVITY_NEW_TASK is required.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        tv_voucher_footer = (TextView) rootView.findViewById(R.id.tv_voucher_footer);
    }
}
