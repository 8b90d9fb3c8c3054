/*
 * Binds one order entry to a list row, and opens the order's detail screen when the row is tapped.
 * initView has to run before refreshView, because refreshView writes into the views that initView
 * looks up. refreshView takes its data from tData, the item held by the base holder.
 */
package gwy.lorratix.app.views.adapters.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.OrderInfoActivity;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.utils.ImgUtils;

public class OrderHolder extends BaseViewHolder<CommonListData> {
    LinearLayout layout;
    ImageView img;
    TextView time,title,id,price;

    Activity activity;

    public OrderHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    @Override
    public void refreshView() {
        title.setText(tData.courseName);
        id.setText(tData.orderId);
        // Replacing the 'T' separator with a space turns an ISO-style date-time string into date,
        // space, time.
        time.setText("下单时间："+tData.createTime.replace("T", " "));
        price.setText("实付款：¥"+tData.payJe);
        ImgUtils.commonSmallGlideLoad(tData.courseCover,img,0,0);

        // A new listener is attached on every refresh, so it captures the current tData. The whole
        // order object travels to OrderInfoActivity as a Serializable extra under the key
        // orderInfo.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderInfoActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("orderInfo",tData);
                intent.putExtras(data);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public void initView(View itemView) {
        layout = (LinearLayout) itemView.findViewById(R.id.ll_orderListItem_layout);
        img = (ImageView) itemView.findViewById(R.id.iv_orderListItem_img);
        time = (TextView) itemView.findViewById(R.id.tv_orderListItem_time);
        title = (TextView) itemView.findViewById(R.id.tv_orderListItem_title);
        id = (TextView) itemView.findViewById(R.id.tv_orderListItem_id);
        price = (TextView) itemView.findViewById(R.id.tv_orderListItem_price);
    }
}
