/*
 * Lists the user's orders and opens OrderInfoActivity with the tapped order. getOrderList posts
 * the common parameters. On success it replaces the orderInfos field with the returned list and
 * calls loadData, which either installs a new adapter over that list or shows a no-data message.
 * The orderInfos field is shared by the response handler, the adapter and the click listener. A
 * tap therefore reads whichever list the last successful load stored.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Order;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.MyOrderListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MyOrderActivity extends AppCompatActivity {
    private SwipeRefreshLayout srl_myOrder;
    private RecyclerView rv_myOrder_list;
    private MyOrderListAdapter myOrderListAdapter;
    /**
     * Starts empty so the field is not null before the first response; each success replaces it
     * outright instead of appending.
     */
    private ArrayList<Order.OrderInfo> orderInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        initView();
        getOrderList();
    }

    private void initView() {
        ViewUtils.titleInit(this, getResources().getString(R.string.my_order));

        srl_myOrder = (SwipeRefreshLayout) findViewById(R.id.srl_myOrder);
        srl_myOrder.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_myOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderList();
            }
        });
        rv_myOrder_list = (RecyclerView) findViewById(R.id.rv_myOrder_list);
        ViewUtils.recyclerViewInit(getApplicationContext(), rv_myOrder_list, 1);
    }

    private void getOrderList() {
        srl_myOrder.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();

        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://api.example/api/bskgk/user/my_order")
                .params(params)
                .clazz(Order.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)      //设置回调在主线程运行
                .dataMode(DataMode.DATA_FROM_NET)       //目前设置每次都从网络获取
                .callback(new RequestCallBack<Order>() {
                    @Override
                    public void onSuccess(Order order) {
                        srl_myOrder.setRefreshing(false);
                        // Replaced before loadData runs, because loadData reads this field rather
                        // than taking an argument.
                        orderInfos = order.myOrderList;
                        loadData();
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Status 100 starts the login flow, and the server message is still shown
                        // afterwards.
                        if (statusCode == 100) {
                            //跳转到登录界面登录，返回登录状态
                            NetUtils.loginError(MyOrderActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                        srl_myOrder.setRefreshing(false);
                    }

                    @Override
                    public void onNetError() {

                        srl_myOrder.setRefreshing(false);
                    }
                }).build().execute();
    }

    private void loadData() {
        // Zero orders show the purchase prompt instead of rows; one or more install an adapter.
        if (orderInfos.size() > 0) {

            myOrderListAdapter = new MyOrderListAdapter(MyOrderActivity.this, orderInfos);
            rv_myOrder_list.setAdapter(myOrderListAdapter);
            myOrderListAdapter.setOnItemClickLitener(new MyOrderListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getApplicationContext(), OrderInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the whole order through the bundle under orderInfo. The cast needs
                    // Order.OrderInfo to be Serializable at run time, or it throws
                    // ClassCastException.
                    bundle.putSerializable("orderInfo", (Serializable) orderInfos.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            // Here this is the activity itself, since loadData is an activity method rather than
            // code inside a listener.
            ViewUtils.nodataInit(this, "快去购买几门课程吧！", srl_myOrder);
        }
    }
}
