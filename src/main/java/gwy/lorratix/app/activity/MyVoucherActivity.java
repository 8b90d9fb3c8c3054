/*
 * Shows the signed-in user's vouchers in a vertical RecyclerView. loadData first asks
 * InitApiManager for a timestamp, then sends a GET for the voucher list with fixed filters plus
 * that timestamp, and hands the base class's callBack to the request. initWidget later reads the
 * parsed response from tData, marks every entry usable and binds the list to a MyVoucherAdapter.
 * initSucView must already have inflated the layout and found rv_my_voucher before that.
 */
package gwy.lorratix.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.MyVoucherAdapter;
import gwy.lorratix.app.bean.UserVoucherJsonBean;
import gwy.lorratix.mine.bean.VoucherInfo;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券界面
 * 
 */
public class MyVoucherActivity extends BaseThreadActivity<UserVoucherJsonBean> {

    /**
     * Placeholder until initWidget swaps in the server's own list object, which is then appended
     * to in place rather than copied.
     */
    private List<VoucherInfo> mVoucherList = new ArrayList<>(1);
    private RecyclerView rv_my_voucher;
    private MyVoucherAdapter mAdapter;

    @Override
    protected void onLoginStatusFailed() {
        // Skips the login-error handling once the activity is destroyed, so NetUtils.loginError is
        // not run against a dead activity.
        if (isDestroy.get()) {
            return;
        }
        NetUtils.loginError(this);
    }

    @Override
    public View getTitleView() {
        View titleView = CommonUtil.inflateView(R.layout.layout_title);
        ViewUtils.titleInit(MyVoucherActivity.this,titleView, "我的代金劵");
        return titleView;
    }

    @Override
    protected void loadData() {
        // 获取公共参数
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();

        // The map is final because the anonymous callback below captures it; the voucher request
        // only goes out after the timestamp comes back, so nothing is sent if that callback never
        // runs.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                // Both filters are hard-coded to 1 for every request.
                commonParamsMap.put("voucherType", "1");
                commonParamsMap.put("voucherStatus", "1");
                commonParamsMap.put("_t_", timeStamp);
                getHttpBuilder()
                        .clazz(UserVoucherJsonBean.class)
                        .callback(callBack)
                        .method(HttpMethod.GET)
                        .url("http://api.platform.example/api/user/voucher")
                        .params(commonParamsMap)
                        .build().execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);

    }

    @Override
    public void initListener() {

    }

    @Override
    public View initSucView() {
        View sucView = CommonUtil.inflateView(R.layout.activity_my_voucher);
        rv_my_voucher = (RecyclerView) sucView.findViewById(R.id.rv_my_voucher);
        return sucView;
    }

    @Override
    public void initWidget() {
        // If the response, its result or the voucher list is null, rv_my_voucher never gets an
        // adapter.
        if (null != tData && null != tData.getResult()) {
            if(null != tData.getResult().getVoucherList()){
                mVoucherList = tData.getResult().getVoucherList();
                VoucherInfo voucher = new VoucherInfo();
                // Appends one empty VoucherInfo at the end, so the adapter always gets one more
                // item than the server returned, even when that list is empty.
                mVoucherList.add(mVoucherList.size(), voucher);
                // Runs after the append, so the blank trailing item is flagged usable too.
                for (VoucherInfo vou:mVoucherList) {
                    vou.setCanUse(true);
                }
                mAdapter = new MyVoucherAdapter(this);
                rv_my_voucher.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                mAdapter.setData(mVoucherList);
                rv_my_voucher.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
