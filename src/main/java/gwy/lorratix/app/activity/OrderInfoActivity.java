/*
 * Displays the details of one order, passed in as a Serializable CommonListData under the
 * "orderInfo" intent extra. onCreate sets the layout, and initView runs only when that extra is
 * present. It fills the text fields, loads the course cover with Glide and makes the join row open
 * the course. Without the extra the screen shows the bare layout with no title or data.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;

public class OrderInfoActivity extends AppCompatActivity {

    private CommonListData orderInfo;
    private ImageView iv_orderInfo_img;
    private TextView tv_orderInfo_id, tv_orderInfo_phone, tv_orderInfo_lessonName, tv_orderInfo_lessonPrice, tv_orderInfo_type,
            tv_orderInfo_price, tv_orderInfo_realPrice, tv_orderInfo_time;
    private RelativeLayout rl_orderInfo_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        orderInfo  = (CommonListData) getIntent().getSerializableExtra("orderInfo");
        if(null != orderInfo) {
            initView();
        }
    }

    private void initView() {
        ViewUtils.titleInit(OrderInfoActivity.this, "订单详情");

        tv_orderInfo_id = (TextView) findViewById(R.id.tv_orderInfo_id);// 订单号
        tv_orderInfo_id.setText(orderInfo.orderId);
        tv_orderInfo_phone = (TextView) findViewById(R.id.tv_orderInfo_phone);// 手机号
        // The phone field shows the cached "User_Name" value, with null as the default when
        // nothing is cached.
        tv_orderInfo_phone.setText(CacheUtils.getString(getApplicationContext(),"User_Name", null));
        tv_orderInfo_lessonName = (TextView) findViewById(R.id.tv_orderInfo_lessonName);//课程名称
        tv_orderInfo_lessonName.setText(orderInfo.courseName);
        tv_orderInfo_lessonPrice = (TextView) findViewById(R.id.tv_orderInfo_lessonPrice);//售价
        tv_orderInfo_lessonPrice.setText("¥" + String.valueOf(orderInfo.payJe));
        tv_orderInfo_type = (TextView) findViewById(R.id.tv_orderInfo_type);//支付方式
        // payType 1 shows WeChat Pay; any other value, including 0, falls to Alipay.
        if(orderInfo.payType == 1) {
            tv_orderInfo_type.setText("微信支付");
        } else {
            tv_orderInfo_type.setText("支付宝支付");
        }
        tv_orderInfo_price = (TextView) findViewById(R.id.tv_orderInfo_price);//订单总价
        // Sale price, order total and amount paid all read payJe; only the amount paid is shown
        // without the ¥ prefix.
        tv_orderInfo_price.setText("¥" + String.valueOf(orderInfo.payJe));
        tv_orderInfo_realPrice = (TextView) findViewById(R.id.tv_orderInfo_realPrice);//实付款
        tv_orderInfo_realPrice.setText(String.valueOf(orderInfo.payJe));
        tv_orderInfo_time = (TextView) findViewById(R.id.tv_orderInfo_time);
        // Every T in createTime becomes a space, so a value like "10T08:30" reads "10 08:30".
        tv_orderInfo_time.setText("下单时间："+orderInfo.createTime.replace("T", " "));
        iv_orderInfo_img = (ImageView) findViewById(R.id.iv_orderInfo_img);
        Glide.with(OrderInfoActivity.this).load(orderInfo.courseCover).into(iv_orderInfo_img);

        rl_orderInfo_join = (RelativeLayout) findViewById(R.id.rl_orderInfo_join);
        rl_orderInfo_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the order's courseId with the fixed argument 1.
                IntentUtils.commonToCourse(OrderInfoActivity.this, orderInfo.courseId, 1);//跳转课程详情
            }
        });
    }
}
