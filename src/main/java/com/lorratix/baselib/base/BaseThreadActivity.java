/*
 * Base activity that puts the subclass's content inside a loading, error and success state view,
 * and starts the first load as soon as it is created. onCreate sets the layout, builds the state
 * view and the shared callBack, then calls startLoadData, which calls the subclass's loadData. The
 * subclass passes callBack to a request built with getHttpBuilder or getHttpBuilder2. A success
 * stores the result in tData and switches to the success view, which is built lazily through
 * showSuccessView and its hooks. isDestroy stops callbacks from touching views after onDestroy.
 */
package com.lorratix.baselib.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorratix.baselib.R;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.IRequestTaskBuilder;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.view.BaseLoadingView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseThreadActivity<T extends BaseResponseData> extends BaseActivity {


    /**
     * Holds the three display states; only this view is added under the root layout, and the title
     * frame sits apart from it.
     */
    private BaseLoadingView loadingView;
    private LinearLayout ll_root_view;
    private FrameLayout fl_base_title;
    /**
     * Stays null until the first successful response; once set, startLoadData does nothing.
     */
    public T tData;
    public RequestCallBack<T> callBack;
    /**
     * Set in onDestroy and read by every callback branch that changes views, so a late response
     * after the activity is gone changes no views.
     */
    public AtomicBoolean isDestroy=new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_thread);
        // Must run before startLoadData, because loadData relies on callBack and loadingView, and
        // both are created here.
        initBaseView();
        startLoadData();
    }

    private void initBaseView() {

        // The success view is asked from showSuccessView only when the state view switches to
        // success, and tapping the error view retries through startLoadData.
        loadingView = new BaseLoadingView(this) {
            @Override
            public View getSuccessView() {

                return BaseThreadActivity.this.showSuccessView();
            }

            @Override
            protected void onErrorClick() {
                startLoadData();
            }
        };
        ll_root_view = (LinearLayout) findViewById(R.id.ll_base_root);
        fl_base_title = (FrameLayout) findViewById(R.id.fl_base_title);
        // getTitleView returns null unless a subclass overrides it, and then the title frame is
        // hidden with GONE rather than left empty.
        titleView = getTitleView();
        if (titleView != null) {

            fl_base_title.addView(titleView);
        }else{
            fl_base_title.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(param);
        ll_root_view.addView(loadingView);

        // Public, so subclasses hand this same instance to their requests.
        callBack=new RequestCallBack<T>() {
            @Override
            public void onSuccess(T data) {

                if(!isDestroy.get()) {
                    tData =data;
                    loadingView.showSuccessView();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d("请求失败！",code+msg);
                // Code 100 goes to onLoginStatusFailed even after the activity is destroyed; any
                // other code only switches to the error view while the activity is alive.
                if (code == 100) {
                    onLoginStatusFailed();
                } else {
                    if(!isDestroy.get()) {
                        loadingView.showErrorView();
                    }
                }
            }

            @Override
            public void onNetError() {
                if(!isDestroy.get()) {
                    loadingView.showErrorView();
                }
            }
        };
    }

    private View titleView;

    public View getTitleView() {
        return null;
    }

    /**
     * Guarded by tData, so an error-view retry after a success, with tData non-null, neither shows
     * loading nor calls loadData again.
     */
    public void startLoadData() {

        if (tData == null) {
            loadingView.showLoadingView();
            loadData();
        }
    }

    protected abstract void loadData();


    /**
     * Builds the view first, then attaches listeners and widgets, so those hooks can look up
     * children of the view just made; the default initSucView returns null.
     */
    public View showSuccessView() {

        View view = initSucView();
        initListener();
        initWidget();
        return view;
    }


    public void initWidget() {
    }

    public void initListener() {
    }


    public View initSucView() {

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy.set(true);
    }

    protected abstract void onLoginStatusFailed();

    /**
     * Uses the application context so the builder does not hold the activity, and asks for network
     * data with callbacks on the main thread; getHttpBuilder2 is identical except that it uses
     * GET.
     */
    public IRequestTaskBuilder<T> getHttpBuilder() {
        return HttpHelper.newTaskBuilder(getApplicationContext())
                .dataMode(DataMode.DATA_FROM_NET)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD);
    }
    public IRequestTaskBuilder<T> getHttpBuilder2() {
        return HttpHelper.newTaskBuilder(getApplicationContext())
                .dataMode(DataMode.DATA_FROM_NET)
                .method(HttpMethod.GET)
                .threadType(ThreadType.MAIN_THREAD);
    }


}
