/*
 * Base fragment with the same loading, error and success pattern as the activity version, but with
 * a reload every time its view is created. onCreateView keeps a single BaseLoadingView for the
 * fragment's lifetime, and rebuilds callBack on each call. onViewCreated then calls startLoadData,
 * which shows loading and calls the subclass's loadData. On success the state view asks
 * showSuccessView for content, which calls the abstract getSuccessView, initSuccessView,
 * initSuccessWidget and initListener in that order. After data has arrived once, a failed reload
 * keeps the old content instead of showing the error view.
 */
package com.lorratix.baselib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.IRequestTaskBuilder;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.view.BaseLoadingView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseThreadFragment<T extends BaseResponseData> extends BaseFragment {

    /**
     * Created on the first onCreateView only, so later view recreations reuse the same instance
     * and its current state.
     */
    private BaseLoadingView mRootView;//大载体view
    public View mSuccessView;
    protected RequestCallBack<T> callBack;
    /**
     * Every callback outcome clears this flag; the shown code never sets it to true.
     */
    public AtomicBoolean isLoading=new AtomicBoolean(false);

    public T tData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = getRootView();
        }

        // Rebuilt on every onCreateView, so a request that keeps an older instance still writes to
        // this fragment's fields.
        initCallback();

        return mRootView;
    }

    private void initCallback() {

        callBack = new RequestCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                isLoading.set(false);
                tData = data;
                // The UI is switched only while the host activity exists and is not finishing;
                // tData is stored either way.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mRootView.showSuccessView();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d("数据获取失败！",code+msg);
                isLoading.set(false);
                // Code 100 skips the error view and hands control to onLoginStatusFailed.
                if (code == 100) {
                    onLoginStatusFailed();
                } else {
                    // The tData == null test means that once a load has succeeded, a later failure
                    // leaves the success view showing.
                    if (getActivity() != null && !getActivity().isFinishing() && tData == null) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onNetError() {
                isLoading.set(false);
                if (getActivity() != null && !getActivity().isFinishing() && tData == null) {
                    showErrorView();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation with no tData check, so returning to the fragment always
        // fetches again.
        startLoadData();
    }

    protected abstract void onLoginStatusFailed();

    //显示网络错误状态
    public void showErrorView() {

        if (mRootView != null) {
            mRootView.showErrorView();
        }
    }

    /**
     * mRootView must already exist, so this is only valid after onCreateView; the error-view retry
     * also comes here.
     */
    public void startLoadData() {
        mRootView.showLoadingView();
        loadData();

    }

    protected abstract void loadData();

    /**
     * 更新成功状态
     */
    public View showSuccessView() {

        // The view is stored in mSuccessView before the three hooks run, so they can read it.
        mSuccessView = getSuccessView();
        initSuccessView();
        initSuccessWidget();
        initListener();
        return mSuccessView;
    }

    @Override
    public BaseLoadingView getRootView() {

        // The retry path and the success content both route back through this fragment's methods,
        // so overriding startLoadData or showSuccessView changes both.
        BaseLoadingView view = new BaseLoadingView(getContext()) {
            @Override
            public View getSuccessView() {

                return BaseThreadFragment.this.showSuccessView();
            }

            @Override
            protected void onErrorClick() {

                startLoadData();
            }
        };

        return view;
    }


    /**
     * Takes the fragment's context, so it needs the fragment to be attached; it builds a POST to
     * the network with callbacks on the main thread.
     */
    public IRequestTaskBuilder<T> getHttpHelper() {
        return HttpHelper.newTaskBuilder(getContext())
                .dataMode(DataMode.DATA_FROM_NET)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD);
    }


    /**
     * 初始化监听器，子类不一定都有监听器
     */
    @Override
    public abstract void initListener();

    /**
     * 成功View，包括需要解析
     */
    public abstract View getSuccessView();


    public abstract void initSuccessView();

    /**
     * 初始化成功状态的控件，和相关事件
     */
    public abstract void initSuccessWidget();
}
