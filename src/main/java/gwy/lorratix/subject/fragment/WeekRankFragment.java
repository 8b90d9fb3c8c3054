/*
 * Shows a weekly ranking list with pull-to-refresh. The first load and each refresh both go
 * through getExamInfo, which fetches a timestamp and then issues a GET with page 1 and page_count
 * 30. The first load is delivered to the inherited callBack. Refreshes go to reFreshCallback,
 * which replaces tData and rebuilds the list through initSuccessView.
 */
package gwy.lorratix.subject.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.adapter.WeekRankListAdapter;
import gwy.lorratix.subject.bean.WeeklyRankBean;

import java.util.Map;

public class WeekRankFragment extends BaseThreadFragment<WeeklyRankBean> {

    private RecyclerView rv_commenList_list;
    private SwipeRefreshLayout srl_commenList_refresh;
    private WeekRankListAdapter adapter;
    private View view;

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        // The first load uses the inherited callBack, not the refresh callback.
        getExamInfo(this.callBack);
    }

    @Override
    public void initSuccessWidget() {
    }

    @Override
    public void initListener() {
        srl_commenList_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        // A pull gesture refetches and routes the result to reFreshCallback.
        srl_commenList_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getExamInfo(reFreshCallback);
            }
        });
    }

    @Override
    public void initSuccessView() {
        // A fresh adapter is created on every call, so a refresh replaces the adapter rather than
        // updating it.
        adapter = new WeekRankListAdapter();
        adapter.setWeeklyRankBean(tData);
        if (tData.getRank_list() != null && tData.getRank_list().size() > 0) {
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(MyApplication.getContext(), 3);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 spans all three columns; for example, positions 1–3 fill the next
                    // row, then 4–6.
                    return position == 0 ? 3 : 1;
                }
            });
            rv_commenList_list.setLayoutManager(mGridLayoutManager);
        } else {
            // A null or empty rank list falls back to a single-column linear layout.
            rv_commenList_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        rv_commenList_list.setAdapter(adapter);
    }

    @Override
    public View getSuccessView() {
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_base_list);
        srl_commenList_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_commenList_refresh);
        rv_commenList_list = (RecyclerView) view.findViewById(R.id.rv_commenList_list);
        return view;
    }

    /**
     * The caller picks the callback, so the same request serves both the first load and the
     * refresh.
     */
    private void getExamInfo(final RequestCallBack requestCallBack) {
        final Map<String, String> commonParamsMapNew = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // These parameters are added only once the timestamp has arrived, just before the
                // request is built.
                commonParamsMapNew.put("_t_", time);
                commonParamsMapNew.put("page", "1");
                commonParamsMapNew.put("page_count", "30");

                //开启请求
                getHttpHelper().clazz(WeeklyRankBean.class).method(HttpMethod.GET)
                        .url("http://api.edu-service.example/user/subjects/week/rank").params
                        (commonParamsMapNew).
                        callback(requestCallBack)
                        .build().execute();
            }
        }, "http://api.edu-service.example/initial", commonParamsMapNew);
    }

    RequestCallBack<WeeklyRankBean> reFreshCallback = new RequestCallBack<WeeklyRankBean>() {
        @Override
        public void onSuccess(WeeklyRankBean exam) {
            // Each outcome stops the spinner, so the refresh indicator never keeps turning.
            srl_commenList_refresh.setRefreshing(false);
            tData = exam;
            initSuccessView();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            srl_commenList_refresh.setRefreshing(false);
            // Error code 100 is passed to NetUtils.loginError, and the server message is shown
            // either way.
            if (errorCode == 100) {
                NetUtils.loginError(getActivity());
            }
            CustomToast.showToast(getContext(), msg);
        }

        @Override
        public void onNetError() {
            // A network error only stops the spinner; no message is shown.
            srl_commenList_refresh.setRefreshing(false);
        }

    };

}
