/*
 * Shows the signed-in user's courses in a pull-to-refresh list. onCreate sets up the views and
 * loads at once, and each pull repeats getLessonList. getLessonList posts the common parameters,
 * stops the spinner in every callback, and hands a successful result to loadData. loadData builds
 * a fresh adapter over the returned course list. It routes item and price taps to
 * CheckUtils.checkLessonState, with a mode chosen from the course's isSubscribed and coursePrice
 * fields.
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
import gwy.lorratix.app.bean.MyLesson;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.LessonListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class MyCourseActivity extends AppCompatActivity {
    private SwipeRefreshLayout srl_myCourse;
    private RecyclerView rv_myCourse_list;
    /**
     * Holds the list last given to the adapter, so the click listeners index into the same data
     * the rows were built from.
     */
    private ArrayList<LessonInfo> lessonInfos;
    private LessonListAdapter lessonListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);

        initView();
        // Starts the first load without waiting for a pull; getLessonList turns the spinner on
        // itself.
        getLessonList();
    }

    private void initView() {
        ViewUtils.titleInit(this,"我的课程");

        srl_myCourse = (SwipeRefreshLayout) findViewById(R.id.srl_myCourse);
        srl_myCourse.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_myCourse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLessonList();
            }
        });
        rv_myCourse_list = (RecyclerView) findViewById(R.id.rv_myCourse_list);
        ViewUtils.recyclerViewInit(getApplicationContext(),rv_myCourse_list,1);
    }

    private void getLessonList() {
        // Set here because the load also runs without a user pull; each callback below clears it.
        srl_myCourse.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();
        HttpHelper.newTaskBuilder(getApplicationContext())
                .url("http://api.example/api/bskgk/user/my_course")
                .params(params)
                .clazz(MyLesson.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)      //设置回调在主线程运行
                .dataMode(DataMode.DATA_FROM_NET)       //目前设置每次都从网络获取
                .callback(new RequestCallBack<MyLesson>() {
                    @Override
                    public void onSuccess(MyLesson myLesson) {
                        srl_myCourse.setRefreshing(false);
                        loadData(myLesson);
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        srl_myCourse.setRefreshing(false);
                        if (statusCode == 100) {
                            //跳转到登录界面登录，返回登录状态
                            NetUtils.loginError(MyCourseActivity.this);
                        }
                        CustomToast.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onNetError() {
                        srl_myCourse.setRefreshing(false);
                    }
                }).build().execute();
    }

    private void loadData(MyLesson myLesson) {
        // An empty list leaves the previous adapter and rows in place, so a refresh that returns
        // nothing keeps showing the earlier courses.
        if (myLesson.result.myCourseList.size() > 0) {
            lessonInfos = myLesson.result.myCourseList;

            // Builds a new adapter on each successful load rather than updating the old one, so
            // both listeners are registered again.
            lessonListAdapter = new LessonListAdapter(MyCourseActivity.this, lessonInfos);
            rv_myCourse_list.setAdapter(lessonListAdapter);
            lessonListAdapter.setOnItemClickLitener(new LessonListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // An isSubscribed of 1 passes mode 0; any other value, such as 0, passes mode
                    // 2.
                    if (lessonInfos.get(position).isSubscribed != 1) {
                        CheckUtils.checkLessonState(MyCourseActivity.this, lessonInfos.get(position), 2);
                    } else {
                        CheckUtils.checkLessonState(MyCourseActivity.this, lessonInfos.get(position), 0);
                    }
                }
            });

            lessonListAdapter.setOnPriceClickLitener(new LessonListAdapter.OnPriceClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Acts only when isSubscribed is nonzero or the price is exactly 0.0f. For
                    // example, isSubscribed 0 with price 9.9 does nothing, while isSubscribed 0
                    // with price 0.0 passes mode 0.
                    if (lessonInfos.get(position).isSubscribed != 0 || lessonInfos.get(position).coursePrice == 0.0f) {
                        CheckUtils.checkLessonState(MyCourseActivity.this, lessonInfos.get(position), 0);
                    }
                }
            });

        }
    }
}
