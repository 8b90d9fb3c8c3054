/*
 * Lists the vouchers available for the course given in the intent and keeps track of which one is
 * selected. loadData requests the vouchers once a time value is available, or closes the screen if
 * there is no course id. initWidget puts a "no voucher" entry at the head of the response list,
 * marks every entry usable, picks the initial selection and binds the adapter. Selection changes
 * arrive as VoucherNotifyBean events on the Otto bus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package gwy.lorratix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.VoucherAdapter;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.VoucherNotifyBean;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.bean.UserVoucherJsonBean;
import gwy.lorratix.mine.bean.VoucherInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoucherActivity extends BaseThreadActivity<UserVoucherJsonBean> {

    private RecyclerView rv_voucher_content;
    private VoucherAdapter mAdapter;
    /**
     * A placeholder list that initWidget replaces with the list from the response.
     */
    private List<VoucherInfo> mVoucherList = new ArrayList<>(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate; notifySelect ignores events until mAdapter exists.
        CommentBus.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getTitleView() {
        View title=CommonUtil.inflateView(R.layout.layout_title);
        ViewUtils.titleInit(this,title,"选择代金劵");
        return title;
    }

    @Override
    protected void onLoginStatusFailed() {
        // Skips the login-error handling once the activity has been destroyed.
        if (!isDestroy.get()) {
            NetUtils.loginError(VoucherActivity.this);
        }
    }

    @Override
    protected void loadData() {
        final String courseId = getIntent().getStringExtra("courseId");
        // A missing or empty courseId sends no request; it shows a toast and finishes instead.
        if (!TextUtils.isEmpty(courseId)) {
            final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
            InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {
                    commonParamsMap.put("course_id", courseId);
                    commonParamsMap.put("_t_", time);
                    getHttpBuilder()
                            .clazz(UserVoucherJsonBean.class)
                            .callback(callBack)
                            .method(HttpMethod.GET)
                            .url("http://api.platform.example/order/course/user/voucher")
                            .params(commonParamsMap)
                            .build()
                            .execute();
                }
            }, "http://api.platform.example/initial", commonParamsMap);
        } else {
            CustomToast.showToast("此课程没有可用的优惠卷");
            finish();
        }

    }

    @Override
    public View initSucView() {
        View sucView=CommonUtil.inflateView(R.layout.activity_voucher);
        rv_voucher_content = sucView.findViewById(R.id.rv_voucher_content);
        return sucView;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initWidget() {
        // If any level of the response is null, no adapter is created and the list stays empty.
        if(tData!=null && tData.getResult()!=null && tData.getResult().getVoucherList()!=null) {
            // The response's own list is used, so the placeholder inserted next is added into that
            // same list.
            mVoucherList = tData.getResult().getVoucherList();
            //添加不使用代金劵的实体类
            VoucherInfo bean = new VoucherInfo();
            // The fixed id "voucher_no_choice" marks the entry for using no voucher, and index 0
            // keeps it first.
            bean.setId("voucher_no_choice");
            mVoucherList.add(0,bean);
            // Enabling comes before selection, and every entry, the placeholder included, is
            // marked usable.
            initVoucherEnable();
            initSelect();
            mAdapter = new VoucherAdapter(VoucherActivity.this);
            mAdapter.setData(mVoucherList);
            if(rv_voucher_content!=null) {
                rv_voucher_content.setLayoutManager(new LinearLayoutManager(VoucherActivity.this,LinearLayoutManager.VERTICAL,false));
                rv_voucher_content.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 设置代金卷是否可用
     */
    private void initVoucherEnable() {
        if (mVoucherList != null) {
            for (VoucherInfo info : mVoucherList) {
                info.setCanUse(true);
            }
        }
    }

    /**
     * 设置默认选中位置
     */
    private void initSelect() {
        // A non-empty selectId selects only the entry with that id and clears all others, so an
        // unknown id leaves nothing selected; without one, the placeholder at index 0 is selected.
        if (getIntent() != null) {
            String selectId = getIntent().getStringExtra("selectId");
            if(!TextUtils.isEmpty(selectId)) {
                if(mVoucherList!=null && mVoucherList.size()>0) {
                    for (VoucherInfo bean : mVoucherList) {
                        if (selectId.equals(bean.getId())) {
                            bean.setSelected(true);
                        } else {
                            bean.setSelected(false);
                        }
                    }
                }
            } else {
                if(mVoucherList!=null && mVoucherList.size()>0) {
                    mVoucherList.get(0).setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }

    @Subscribe
    public void notifySelect(VoucherNotifyBean bean) {
        // Marks only the entry whose id equals the event's voucher id, then redraws the list; an
        // event with an empty id clears every selection.
        if(bean!=null && bean.getVoucherBean()!=null && mVoucherList!=null && mAdapter!=null) {
            for (VoucherInfo voucher:mVoucherList) {
                if(!TextUtils.isEmpty(bean.getVoucherBean().getId()) && bean.getVoucherBean().getId().equals(voucher.getId())) {
                    voucher.setSelected(true);
                } else {
                    voucher.setSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
