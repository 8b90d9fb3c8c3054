/*
 * Shows the signed-in user's exam summary as a list that can be refreshed by pulling down. Both
 * the first load and each pull-down go through getExamInfo. It first fetches a server timestamp
 * from InitApiManager and only then sends the GET request, carrying that timestamp and the cached
 * user id. The first load reports to the inherited callBack, while a pull-down reports to
 * reFreshCallback, which stops the spinner and rebuilds the list. The view fields are set in
 * getSuccessView, so it has to run before initListener and initSuccessView touch them.
 */
package gwy.lorratix.subject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.adapter.ExamListAdapter;
import gwy.lorratix.subject.bean.UserExam;

import java.util.Map;

public class ExamFragment extends BaseThreadFragment<UserExam> {

    private SwipeRefreshLayout srl_exam_refresh;
    private RecyclerView rv_exam_opList;
    private View view;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Registered here and unregistered in onDestroy, so the bus stops holding this fragment
         // once it is destroyed.
         CommentBus.getInstance().register(this);
    }

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        // The first load uses the base class callBack, not reFreshCallback, because no refresh
        // spinner is showing yet.
        getExamInfo(callBack);
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {
        srl_exam_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        srl_exam_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses reFreshCallback so every outcome, including a network error, clears the
                // spinner.
                getExamInfo(reFreshCallback);
            }
        });
    }

    RequestCallBack reFreshCallback = new RequestCallBack<UserExam>() {
        @Override
        public void onSuccess(UserExam userExam) {
            srl_exam_refresh.setRefreshing(false);
            // The new result is stored in tData before initSuccessView is called, because that
            // method reads tData.
            tData = userExam;
            initSuccessView();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            srl_exam_refresh.setRefreshing(false);
            // Error code 100 also triggers NetUtils.loginError, and the server message is still
            // shown as a toast afterwards.
            if (errorCode == 100) {
                NetUtils.loginError(getActivity());
            }
            CustomToast.showToast(getContext(), msg);
        }

        @Override
        public void onNetError() {
            srl_exam_refresh.setRefreshing(false);
        }
    };


    @Override
    public void initSuccessView() {
        // A new layout manager and adapter are made on every call, so a refresh replaces the whole
        // list rather than updating it.
        rv_exam_opList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ExamListAdapter adapter = new ExamListAdapter();
        adapter.setUserExamData(getActivity(), tData);
        rv_exam_opList.setAdapter(adapter);


    }

    @Override
    public View getSuccessView() {
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_exam);
        srl_exam_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_exam_refresh);
        rv_exam_opList = (RecyclerView) view.findViewById(R.id.rv_exam_opList);
        return view;
    }

    private void getExamInfo(final RequestCallBack requestCallBack) {

        // This map only goes to the timestamp endpoint; the exam request builds its own fresh map
        // inside the callback.
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
                commonParamsMapNew.put("_t_", time);
                // The exam endpoint takes the user id under the key "userid", so the common
                // "user_id" entry is swapped for the cached User_Id value, which is "" if nothing
                // is cached.
                commonParamsMapNew.remove("user_id");
                commonParamsMapNew.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                getHttpHelper().dataMode(DataMode.DATA_UPDATE_CACHE).clazz(UserExam.class)
                        .url("https://api.example/subject/user/home")
                        .params(commonParamsMapNew).callback(requestCallBack)
                        .method(HttpMethod.GET).build().execute();
            }
        }, "https://api.example/initial", commonParamsMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }
}
