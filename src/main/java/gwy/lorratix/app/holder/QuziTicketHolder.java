/*
 * Binds one question-coupon item to its image, title, description and price views. Tapping the
 * item opens PayActivity with the coupon's id, description, price and count, marked as a ticket
 * that needs no address.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.ImgUtils;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.QuizTick;

public class QuziTicketHolder extends BaseViewHolder<QuizTick.QuizTickData.QuizTickInfo> {
    LinearLayout layout;
    ImageView img;
    TextView title;
    TextView desc;
    TextView price;

    public QuziTicketHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // Loads tData.image into img through the shared Glide helper.
        ImgUtils.commonGlideLoad(MyApplication.getContext(), tData.image, img, 0, 0);
        title.setText(tData.title);
        desc.setText(tData.desc);
        // The price is shown with a "¥" prefix, for example 9.9 becomes "¥9.9".
        price.setText("¥" + String.valueOf(tData.price));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //购买问答券
                Intent intent = new Intent(MyApplication.getContext(), PayActivity.class);
                // id and price go as strings and needAddress as "0", while isTicket is a boolean
                // and ticketNumber keeps the type of tData.num.
                intent.putExtra("id", String.valueOf(tData.id));
                intent.putExtra("name", tData.desc);
                intent.putExtra("price", String.valueOf(tData.price));
                intent.putExtra("needAddress", "0");
                intent.putExtra("isTicket", true);
                intent.putExtra("ticketNumber", tData.num);
                // The activity is started from the application context, not an Activity, and
                // Android requires NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public void initView(View view) {
        // refreshView uses these fields, so this lookup must have run first.
        layout = (LinearLayout) view.findViewById(R.id.ll_quesTicListItem_layout);
        img = (ImageView) view.findViewById(R.id.iv_quesTicListItem_img);
        title = (TextView) view.findViewById(R.id.tv_quesTicListItem_title);
        desc = (TextView) view.findViewById(R.id.tv_quesTicListItem_desc);
        price = (TextView) view.findViewById(R.id.tv_quesTicListItem_pay);
    }
}
