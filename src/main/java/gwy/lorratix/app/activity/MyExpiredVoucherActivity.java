/*
 * Shows the user's expired vouchers in a RecyclerView. loadData fetches a server timestamp, then
 * sends a GET through the base class's getHttpBuilder and callBack with fixed voucherType and
 * voucherStatus values. initSucView inflates the list layout and keeps the RecyclerView.
 * initWidget reads the parsed result from tData, marks every voucher unusable and binds it to an
 * ExpiredVoucherAdapter, so initSucView must have run before it.
 */
package gwy.lorratix.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.ExpiredVoucherAdapter;
import gwy.lorratix.app.bean.UserVoucherJsonBean;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的代金券-描述： 过期页面
 */
public class MyExpiredVoucherActivity extends BaseThreadActivity<UserVoucherJsonBean> {

    private RecyclerView rv_expired_voucher;

    private ExpiredVoucherAdapter mAdapter;
    /**
     * Replaced by the server list in initWidget and only set when the whole result chain is
     * non-null.
     */
    private List<VoucherInfo> mVoucherList = new ArrayList<>(1);


    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public View getTitleView() {
        View title = CommonUtil.inflateView(R.layout.layout_title);
        ViewUtils.titleInit(this, title, "过期代金劵");
        return title;
    }

    @Override
    protected void loadData() {
        // Filled inside the timestamp callback, after the timestamp request has also used it.
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("voucherType", "1");
                commonParamsMap.put("voucherStatus", "2");
                commonParamsMap.put("_t_", time);
                getHttpBuilder().clazz(UserVoucherJsonBean.class).callback(callBack)
                        .method(HttpMethod.GET).url("http://api.platform.example/api/user/voucher")
                        .params(commonParamsMap)
                        .build().execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    @Override
    public View initSucView() {
        View sucView = CommonUtil.inflateView(R.layout.activity_my_voucher);
        // Reuses the general voucher layout and its rv_my_voucher list id.
        rv_expired_voucher = (RecyclerView) sucView.findViewById(R.id.rv_my_voucher);
        return sucView;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initWidget() {
        // If any level of the response is null, nothing is bound and the list stays empty.
        if (tData != null && tData.getResult() != null && tData.getResult().getVoucherList() != null) {
            mVoucherList = tData.getResult().getVoucherList();
            for (VoucherInfo voucherBean : mVoucherList) {
                // Every voucher is flagged not usable before the adapter sees it.
                voucherBean.setCanUse(false);
            }

            mAdapter = new ExpiredVoucherAdapter(this);
            rv_expired_voucher.setLayoutManager(new LinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false));
            mAdapter.setData(mVoucherList);
            rv_expired_voucher.setAdapter(mAdapter);
        }
    }

}
