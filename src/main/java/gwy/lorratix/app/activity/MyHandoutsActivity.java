/*
 * Lists the user's handouts and opens the chosen one in PDFActivity. onCreate sets up the refresh
 * layout and list and loads at once, and each pull repeats the same POST with the common
 * parameters. On success, a non-empty list gets a new adapter; its item clicks pass that handout's
 * course name as title and its URL as fileUrl. An empty list shows a no-data message tied to the
 * refresh layout. Every callback clears the refresh spinner.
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
import gwy.lorratix.app.bean.Handouts;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.MyHandoutsListAdapter;

import java.util.Map;

public class MyHandoutsActivity extends AppCompatActivity {
    private SwipeRefreshLayout srl_myHandouts;
    private RecyclerView rv_myHandouts_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handouts);
        initView();
        getHandoutsList();
    }

    private void initView() {
        ViewUtils.titleInit(this, "我的讲义");

        srl_myHandouts = (SwipeRefreshLayout) findViewById(R.id.srl_myHandouts);
        srl_myHandouts.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_myHandouts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHandoutsList();
            }
        });
        rv_myHandouts_list = (RecyclerView) findViewById(R.id.rv_myHandouts_list);
        ViewUtils.recyclerViewInit(getApplicationContext(), rv_myHandouts_list, 5);
    }

    private void getHandoutsList() {
        srl_myHandouts.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://api.example/api/bskgk/v2/course/my_handouts")
                .params(params)
                .clazz(Handouts.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)      //设置回调在主线程运行
                .dataMode(DataMode.DATA_FROM_NET)       //目前设置每次都从网络获取
                .callback(new RequestCallBack<Handouts>() {
                    @Override
                    public void onSuccess(final Handouts handouts) {
                        if (handouts.result.handoutsList.size() > 0) {
                            MyHandoutsListAdapter adapter = new MyHandoutsListAdapter(MyHandoutsActivity.this, handouts.result.handoutsList);
                            rv_myHandouts_list.setAdapter(adapter);
                            adapter.setOnItemClickLitener(new MyHandoutsListAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The title and fileUrl extras are the only data handed to
                                    // PDFActivity.
                                    Intent intent = new Intent(getApplicationContext(), PDFActivity.class);
                                    intent.putExtra("title", handouts.result.handoutsList.get(position).courseName);
                                    intent.putExtra("fileUrl", handouts.result.handoutsList.get(position).handoutsUrl);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Reached when the server returns zero handouts; the refresh layout is
                            // passed along with the prompt to buy a course.
                            ViewUtils.nodataInit(MyHandoutsActivity.this, "还没有讲义，买课程就有了哦！", srl_myHandouts);
                        }
                        // Cleared after either branch, so the spinner stops whether or not rows
                        // were shown.
                        srl_myHandouts.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Status 100 opens the login flow; the message is still toasted and the
                        // spinner stopped afterwards.
                        if (statusCode == 100) {
                            //跳转到登录界面登录，返回登录状态
                            NetUtils.loginError(MyHandoutsActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                        srl_myHandouts.setRefreshing(false);
                    }

                    @Override
                    public void onNetError() {
                        // A network error only stops the spinner; the list keeps whatever adapter
                        // it already had.
                        srl_myHandouts.setRefreshing(false);
                    }
                }).build().execute();
    }
}
