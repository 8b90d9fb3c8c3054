/*
 * Draws the underlined link at the foot of a voucher list that leads to the expired-voucher list.
 * The bound VoucherInfo is never read. A tap starts BaseListFragmentActivity with the title, list
 * type and newTitle flag set here.
 */
package gwy.lorratix.mine.holder;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.base.activity.BaseListFragmentActivity;
import gwy.lorratix.mine.bean.VoucherInfo;

public class MyVoucherFooterHolder extends BaseViewHolder<VoucherInfo> {

    private TextView tv_voucher_footer;

    public MyVoucherFooterHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // Html.fromHtml turns the u tag into an underline span, so the label looks like a link.
        tv_voucher_footer.setText(Html.fromHtml("<u>查看过期代金券</u>"));
        tv_voucher_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the application context rather than an Activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK, set below.
                Intent intent = new Intent(MyApplication.getContext(), BaseListFragmentActivity.class);
                intent.putExtra("title", "过期代金券");
                intent.putExtra("listType", 100018);
                intent.putExtra("newTitle", false);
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
