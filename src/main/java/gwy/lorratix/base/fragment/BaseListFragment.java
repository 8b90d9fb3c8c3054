/*
 * Provides a reusable list screen: it inflates a layout holding a SwipeRefreshLayout, a
 * RecyclerView and an empty-list tip, pushes dataList into the adapter, and tracks pull-to-refresh
 * and load-more state. loadData starts the first request, pull-to-refresh asks for a refresh, and
 * the adapter's load-more hook asks for the next page. getRequestCallBack picks one of three
 * callbacks from the two flags and closes the canLoadmore gate until a callback opens it again.
 * Refresh results go to getFirstData and load-more results go to getMoreData; subclasses fill
 * dataList there and call loadListData. The fragment registers with CommonBus when its view is
 * created and unregisters in onDestroy.
 */
package gwy.lorratix.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.views.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模板列表fragment
 * 封装RecycledView,下拉刷新和上拉加载;
 * 子模块继承该类，通过实现抽象方法方式实现不同的list,adapter,request和resonse
 * 继承BaseListFragment<E,Q>,E表示response,Q 表示每个item的数据类型
 */
public abstract class BaseListFragment<E extends BaseResponseData, Q> extends BaseThreadFragment<E> {

    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<Q> mAdapter;
    /**
     * Shared with the adapter through setData in loadListData, and getPageNum derives the next
     * page number from its size.
     */
    public List<Q> dataList = new ArrayList<>(1); //列表数组数据源
    public Map<String, String> commonParamsMap;

    /**
     * Gate for requests: getRequestCallBack clears it, and initLoadTerm, showLoadMoreFailed,
     * load-more success and initSuccessWidget set it again; requestDataFromNet returns while it is
     * false.
     */
    private boolean canLoadmore = true;

    private View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDataTip;//数据提示

    private CommonBus commonBus;
    /**
     * Keeps onViewCreated from registering the same instance twice when the view is created again
     * before onDestroy.
     */
    private boolean isRegistered = false;

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        commonBus = CommonBus.getInstance();
        if (!isRegistered) {
            commonBus.register(this);
            isRegistered = true;
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        requestDataFromNet(true, true);
    }

    /**
     * 初始化recycler,swipeRefreshLayout
     *
     * @return view
     */
    @Override
    public View getSuccessView() {
        // The view tree is inflated and looked up only once, so later calls return the same
        // rootView and the same child references.
        if (rootView == null) {
            rootView = CommonUtil.inflateView(getActivity(), R.layout.fragment_base_list);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_commenList_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_commenList_list);
            noDataTip = (TextView) rootView.findViewById(R.id.tv_baseList_noDataTip);
        }
        return rootView;
    }

    /**
     * 为swipeRefreshLayout设置颜色，布局管理器；为根布局设置背景颜色
     */
    @Override
    public void initSuccessView() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        recyclerView.setLayoutManager(getLayoutManager());
        rootView.setBackgroundResource(getBakColor());
    }

    @Override
    public void initSuccessWidget() {
        // Keeps the first adapter across repeated calls, so rows already bound to it are not lost.
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        // Hands tData to getFirstData, then reopens the gate so the next refresh or load-more is
        // allowed.
        getFirstData(tData);
        canLoadmore = true;
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListener() {
        if (getRefreshState()) { //为true时可以下拉刷新
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets the footer to HAS_MORE first, so an earlier NO_MORE or LOAD_FAILED
                    // does not remain after the list reloads; (false, true) selects
                    // onRefreshCallBack.
                    if (mAdapter != null) mAdapter.refreshLoadMoreStatus(HasMoreStatus.HAS_MORE);
                    requestDataFromNet(false, true);
                }
            });
        } else {
            // With refresh turned off, the pull gesture is disabled entirely rather than showing a
            // spinner with no request.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Empty hook for first-page and refresh results; subclasses fill dataList from the response
     * and then call loadListData.
     */
    public void getFirstData(E eData) {
    }

    /**
     * Empty hook for later pages; subclasses append to dataList here.
     */
    public void getMoreData(E eData) {
    }

    //子模块可以按需重写该方法，加载额外操作
    public void loadListData() {
        // The adapter is attached only once, on the first call.
        if (recyclerView.getAdapter() == null) recyclerView.setAdapter(mAdapter);

        // An empty list clears the adapter's previous rows and shows the no-data tip.
        if (mAdapter != null && dataList != null) {
            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();
        }
        // A null dataList takes the close branch, so the tip is hidden.
        if (dataList != null && dataList.size() == 0) showNoneDataTipView(true);
        else closeNoneDataTipView();
    }

    /**
     * 通过传入的不同callback，复用本方法
     */

    public void requestDataFromNet(boolean isFristLoad, boolean isFresh) {
        // Skips the request while an earlier one has not reached its callback, or after onDestroy.
        if (!canLoadmore)
            return;
    }

    /**
     * 展示 无数据提示
     *
     * @param isShow true 展示，false 关闭
     */
    public void showNoneDataTipView(boolean isShow) {
        // Only shows the tip; passing false does nothing, and hiding is done by
        // closeNoneDataTipView.
        if (isShow && getActivity() != null && !getActivity().isFinishing()) {
            recyclerView.setVisibility(View.GONE);
            noDataTip.setVisibility(View.VISIBLE);
            // Raises the tip above the list within their shared parent.
            noDataTip.bringToFront();
            noDataTip.setText(getNoDataTip());
        }
    }

    public void closeNoneDataTipView() {
        // Acts only when the tip is showing, so calling it on every load is harmless.
        if (noDataTip.getVisibility() == View.VISIBLE && getActivity() != null && !getActivity().isFinishing()) {
            noDataTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the refresh spinner and reopens the gate; every outcome of onRefreshCallBack ends here.
     */
    public void initLoadTerm() {
        if (swipeRefreshLayout != null && getActivity() != null && !getActivity().isFinishing())
            swipeRefreshLayout.setRefreshing(false);
        canLoadmore = true;
    }

    public void showLoadComplete() {
        if (mAdapter != null) mAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public RequestCallBack getRequestCallBack(boolean isFristLoad, boolean isFresh) {
        // Closing the gate is a side effect, so the caller must actually send the request, because
        // only a callback reopens it.
        canLoadmore = false;
        // (true, any) gives callBack, (false, true) gives onRefreshCallBack, and (false, false)
        // gives loadMoreCallBack.
        return isFristLoad ? callBack : isFresh ? onRefreshCallBack : loadMoreCallBack;
    }

    /**
     * Reopens the gate and shows the failed footer, so the user can trigger load-more again.
     */
    private void showLoadMoreFailed() {
        canLoadmore = true;
        if (mAdapter != null) mAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
    }

    public boolean getRefreshState() {
        return true;
    }

    public String getNoDataTip() {
        return "什么都没有...";
    }

    @Override
    public void onDestroy() {
        if (commonBus != null) {
            commonBus.unregister(this);
            isRegistered = false;
        }
        // Closing the gate makes any later requestDataFromNet return at once.
        canLoadmore = false;
        super.onDestroy();
    }

    /**
     * 真正的抽象方法，不同的fragment去实现
     *
     * @return adapter  子类可根据需要配置不同样式的adapter
     */
    public abstract BaseRecyclerAdapter getAdapter();

    public int getBakColor() {
        return R.color.white_ffffff;
    }

    /**
     * 获取paramsMap
     */
    public abstract Map<String, String> getMap(boolean isFristLoad, boolean isFresh);

    public int getPageSize() {
        return 20;
    }

    public String getPageNum(boolean isFirtsLoad, boolean isFresh) {
        // Later pages use the size divided by the page size, plus one. For example, 40 rows give
        // 40/20+1 = 3, and 45 rows also give 3 because of integer division; first loads and
        // refreshes always ask for "1".
        return (dataList != null && !isFirtsLoad && !isFresh) ? String.valueOf(dataList.size() / getPageSize() + 1) : "1";
    }

    /**
     * 定义为继承类用，通过重写实现自定义功能
     */
    public void loadMoreCustomFunc() {
    }

    /**
     * (false, false) selects loadMoreCallBack, and getPageNum then takes the page from the current
     * dataList size.
     */
    public BaseRecyclerAdapter.OnLoadMoreCallBack onLoadMoreCallBack = new BaseRecyclerAdapter.OnLoadMoreCallBack() {
        @Override
        public void onLoadMore() {
            requestDataFromNet(false, false);
        }
    };

    /**
     * 配合recyclerview的下拉刷新时使用的callBack，实现对请求情况的监听，切换
     */
    RequestCallBack<E> onRefreshCallBack = new RequestCallBack<E>() {
        @Override
        public void onSuccess(E data) {
            // Every callback returns early when the activity is gone, so no view or toast is
            // touched after it finishes.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            getFirstData(data);
            initLoadTerm();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            CustomToast.showToast("errorCode:" + errorCode + "," + msg);
            initLoadTerm();

        }

        @Override
        public void onNetError() {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            CustomToast.showToast("网络异常，请检查您的网络");
            initLoadTerm();
        }
    };
    public RequestCallBack<E> loadMoreCallBack = new RequestCallBack<E>() {
        @Override
        public void onSuccess(E data) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // Unlike the refresh path, this reopens the gate directly and leaves the spinner alone
            // before handing data to getMoreData.
            canLoadmore = true;
            getMoreData(data);
        }

        @Override
        public void onFail(int errorCode, String msg) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            CustomToast.showToast("网络异常，请检查您的网络");
            // A failed page shows the failed footer and then runs the subclass hook; onNetError
            // only shows the footer, with no toast and no hook.
            showLoadMoreFailed();
            loadMoreCustomFunc();
        }

        @Override
        public void onNetError() {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            showLoadMoreFailed();
        }
    };
}
