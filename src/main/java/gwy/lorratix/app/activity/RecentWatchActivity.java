/*
 * Lists the user's recently watched courses in a pull-to-refresh RecyclerView and opens the chosen
 * course's videos on tap. Both onCreate and each pull call getRecentList, which posts the common
 * params with a limit of 50. On success it stores the returned list in a field and builds a new
 * adapter and click listener, or it shows a no-data view when the list is empty. The click handler
 * reads the row from that field at the moment of the tap.
 */
package gwy.lorratix.app.activity;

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
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.bean.RecentLesson;
import gwy.lorratix.app.utils.CheckUtils;
import com.example.utils.LogUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.RecentWtchList3ListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class RecentWatchActivity extends AppCompatActivity {

    private SwipeRefreshLayout srl_recentWatch_refresh;
    private RecyclerView rv_recentWatch_list;
    private RecentWtchList3ListAdapter recentWtchList3ListAdapter;
    /**
     * Starts empty and is replaced, not appended to, by each successful load; the click listener
     * indexes into it.
     */
    private ArrayList<LessonInfo> recentLessonInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentwatch);

        initView();

        // The first load runs directly inside onCreate, after initView has set up the refresh
        // layout that getRecentList needs.
        getRecentList();
    }

    private void initView() {
        ViewUtils.titleInit(this, "最近观看");

        srl_recentWatch_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_recentWatch_refresh);
        srl_recentWatch_refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_recentWatch_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull repeats the whole load and builds a fresh adapter.
                getRecentList();
            }
        });

        rv_recentWatch_list = (RecyclerView) findViewById(R.id.rv_recentWatch_list);

        ViewUtils.recyclerViewInit(getApplicationContext(), rv_recentWatch_list, 1);
    }

    /**
     * 获取最近观看列表
     */
    private void getRecentList() {
        // The spinner is turned off again in every callback.
        srl_recentWatch_refresh.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();
        // Sends limit 50 along with the common params.
        params.put("limit", "50");
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://i2.service.example/api/bskgk/course/record")
                .params(params)
                .clazz(RecentLesson.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<RecentLesson>() {

                    @Override
                    public void onSuccess(final RecentLesson recentLesson) {
                        // Logs the whole response as JSON through the app-wide Gson instance
                        // before anything else.
                        LogUtils.LogPrint("getRecentList", MyApplication.gson.toJson(recentLesson));
                        srl_recentWatch_refresh.setRefreshing(false);
                        // The field is replaced before the adapter is built, so the listener below
                        // reads this same list.
                        recentLessonInfos = recentLesson.result.recentCourseRecordList;
                        if (recentLessonInfos.size() > 0) {
                            recentWtchList3ListAdapter = new RecentWtchList3ListAdapter(RecentWatchActivity.this, recentLessonInfos);
                            rv_recentWatch_list.setAdapter(recentWtchList3ListAdapter);

                            //设置点击事件
                            recentWtchList3ListAdapter.setOnItemClickLitener(new RecentWtchList3ListAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Passes the tapped row's courseId and courseName, together
                                    // with 0, to CheckUtils.toLessonVideoActivity.
                                    CheckUtils.toLessonVideoActivity(RecentWatchActivity.this, recentLessonInfos.get(position).courseId, recentLessonInfos.get(position).courseName, 0);
                                }
                            });
                        } else {
                            ViewUtils.nodataInit(RecentWatchActivity.this, "快去看几门课程吧！", srl_recentWatch_refresh);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Error code 100 calls NetUtils.loginError; the message is shown either
                        // way and the spinner is stopped last.
                        if (errorCode == 100) {
                            //重新登录
                            NetUtils.loginError(RecentWatchActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                        srl_recentWatch_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onNetError() {
                        // A network error only stops the spinner.
                        srl_recentWatch_refresh.setRefreshing(false);
                    }

                }).build().execute();
    }

}
