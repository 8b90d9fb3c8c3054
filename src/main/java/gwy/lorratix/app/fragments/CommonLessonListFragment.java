/*
 * Displays one course list from an endpoint given at construction, on top of
 * BaseThreadFragment<Lesson>. The first load goes through loadData with the inherited callBack.
 * initSuccessView then reads the inherited tData, takes the first non-null course list and builds
 * the adapter, and initListener attaches click handlers to that list. Later reloads, from
 * refresh() or a String posted on PayBus, run getLessonList, which swaps the data in the existing
 * adapter and rebinds the handlers. The url is kept across recreation through the saved instance
 * state.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.RequestCallBack;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.Lesson;
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.bus.PayBus;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.LessonListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通用课程列表页
 */
@SuppressLint("ValidFragment")
public class CommonLessonListFragment extends BaseThreadFragment<Lesson> {
    private View view;
    private RecyclerView rv_commonLessonList_list;
    private String url;
    private LessonListAdapter adapter;
    private PayBus payBus;
    private ArrayList<LessonInfo> lessonInfos;

    /**
     * The list URL is given here. It also picks the result field in getLessonList, so it has to
     * equal one of the four URLs compared there. The no-argument constructor leaves url null
     * until onCreate restores it from the saved state.
     */
    public CommonLessonListFragment(String url) {
        this.url = url;
    }

    public CommonLessonListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring only when url is null keeps a constructor value; the saved value applies when
        // the fragment is recreated through the empty constructor.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before getSuccessView registered it with the
        // bus.
        if (payBus != null) {
            payBus.unregister(this);
            payBus = null;
        }
        super.onDestroy();
    }

    public void refresh() {
        getLessonList();
    }

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        // Both request paths send the common parameters plus a limit of 50, and no further pages
        // are requested.
        commonParamsMap.put("limit", "50");
        getHttpHelper().clazz(Lesson.class).url(url).params(commonParamsMap).callback(callBack).build().execute();
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {
        // This depends on initSuccessView having run first, because it needs both adapter and
        // lessonInfos.
        setAdapter(lessonInfos);
    }

    @Override
    public void initSuccessView() {
        rv_commonLessonList_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fields are tried in a fixed order and the first non-null one wins. If all are null,
        // lessonInfos keeps its earlier value, which is null on the first load.
        if (tData.result.courseList != null) {
            lessonInfos = tData.result.courseList;
        } else if (tData.result.specialCourseList != null) {
            lessonInfos = tData.result.specialCourseList;
        } else if (tData.result.liveCourseList != null) {
            lessonInfos = tData.result.liveCourseList;
        } else if (tData.result.systemCourseList != null) {
            lessonInfos = tData.result.systemCourseList;
        } else if (tData.result.interviewCourseList != null) {
            lessonInfos = tData.result.interviewCourseList;
        }
        adapter = new LessonListAdapter(getActivity(), lessonInfos);
        rv_commonLessonList_list.setAdapter(adapter);
    }

    @Override
    public View getSuccessView() {
        view = CommonUtil.inflateView(R.layout.fragment_common_lesson_list);
        rv_commonLessonList_list = (RecyclerView) view.findViewById(R.id.rv_commonLessonList_list);
        // The bus is registered each time the success view is built and released in onDestroy.
        payBus = PayBus.getInstance();
        payBus.register(this);
        return view;
    }

    /**
     * Uses its own callback instead of the shared one, so the existing adapter is updated in place
     * rather than rebuilt; adapter must already exist, which needs the first load to have
     * succeeded.
     */
    private void getLessonList() {
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("limit", "50");
        getHttpHelper().clazz(Lesson.class).url(url).params(commonParamsMap).callback(new RequestCallBack<Lesson>() {
            @Override
            public void onSuccess(Lesson lesson) {
                rv_commonLessonList_list.smoothScrollToPosition(0);
                // Only these four endpoints are matched. For any other url the response is not
                // applied, although the list has still been scrolled to the top.
                if (url.equals("http://api.courses.example/api/bskgk/v2/study/live")) {
                    adapter.refreshList(lesson.result.liveCourseList);
                    setAdapter(lesson.result.liveCourseList);
                } else if (url.equals("http://api.courses.example/api/bskgk/v2/study/system")) {
                    adapter.refreshList(lesson.result.systemCourseList);
                    setAdapter(lesson.result.systemCourseList);
                } else if (url.equals("http://api.courses.example/api/bskgk/v2/study/special")) {
                    adapter.refreshList(lesson.result.specialCourseList);
                    setAdapter(lesson.result.specialCourseList);
                } else if (url.equals("http://api.courses.example/api/bskgk/v2/study/interview")) {
                    adapter.refreshList(lesson.result.interviewCourseList);
                    setAdapter(lesson.result.interviewCourseList);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                CustomToast.showToast(getContext(), msg);
                // Error code 100 is passed to NetUtils.loginError; other codes only show the
                // message.
                if (errorCode == 100) {
                    NetUtils.loginError(getActivity());
                }
            }

            @Override
            public void onNetError() {

            }
        }).build().execute();
    }

    @Subscribe
    public void onDataChange(String data) {
        getLessonList();
    }

    /**
     * Rebinding with the newly loaded list keeps click positions pointing at the rows now shown.
     */
    private void setAdapter(final ArrayList<LessonInfo> lessonInfos){
        adapter.setOnItemClickLitener(new LessonListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any value other than 1 runs the lesson check with argument 2; a value of 1 uses
                // 0.
                if (lessonInfos.get(position).isSubscribed != 1) {
                    CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 2);
                } else {
                    CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 0);
                }
            }
        });
        adapter.setOnPriceClickLitener(new LessonListAdapter.OnPriceClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only isSubscribed 0 with a non-zero price opens PayActivity. A free course
                // (price 0), or any other isSubscribed value, runs the lesson check with 0.
                // needAddress and price are sent as Strings and isSubscribed as an int.
                if (lessonInfos.get(position).isSubscribed == 0 && lessonInfos.get(position).coursePrice != 0) {
                    Intent intent = new Intent(getContext(), PayActivity.class);
                    intent.putExtra("needAddress", String.valueOf(lessonInfos.get(position).needAddress));
                    intent.putExtra("id", lessonInfos.get(position).courseId);
                    intent.putExtra("name", lessonInfos.get(position).courseName);
                    intent.putExtra("price", String.valueOf(lessonInfos.get(position).coursePrice));
                    intent.putExtra("isSubscribed", lessonInfos.get(position).isSubscribed);
                    getContext().startActivity(intent);
                } else {
                    CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 0);
                }
            }
        });
    }
}
