/*
 * Lists the user's vouchers of one status; voucherStatus picks both which set is fetched and how
 * its items are flagged. setVoucherStatus has to be called before the adapter is built and data is
 * requested, since getAdapter and getMap read the field then. Each request gets a server
 * timestamp, then sends a GET with the user id, voucher type, status and timestamp, with the
 * helper's secret-key option on. The single response goes to getFirstData, which fills dataList
 * without paging.
 */
package gwy.lorratix.mine.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.mine.adapter.VoucherListAdapter;
import gwy.lorratix.app.bean.UserVoucherJsonBean;
import gwy.lorratix.mine.bean.VoucherInfo;

import java.util.ArrayList;
import java.util.Map;

public class VoucherListFragment extends BaseListFragment<UserVoucherJsonBean, VoucherInfo> {
    /**
     * Defaults to 1. It is sent as the voucherStatus parameter and decides both the trailing blank
     * item and each item's canUse flag.
     */
    private int voucherStatus = 1;

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        VoucherListAdapter voucherListAdapter = new VoucherListAdapter(getContext());
        // The int is copied into the adapter once, at creation, so a later setVoucherStatus call
        // does not reach an adapter already built.
        voucherListAdapter.setVoucherStatus(voucherStatus);
        return voucherListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        commonParamsMap = NetUtils.getBaseParamsMap();
        // This endpoint takes the user id under "user_id", where the other lists use "userid".
        commonParamsMap.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("voucherType", "1");
        commonParamsMap.put("voucherStatus", String.valueOf(voucherStatus));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserVoucherJsonBean data) {
        // The next line replaces this list with the response's own list, so the blank item and the
        // canUse flags below go onto the response list itself.
        dataList = new ArrayList<>(1);
        dataList = data.getResult().getVoucherList();
        VoucherInfo bean = new VoucherInfo();
        // usable vouchers get an extra empty item at the end for the footer
        if (voucherStatus == 1)
            dataList.add(dataList.size(), bean);
        // Usable vouchers (status 1, the blank footer item included) are drawn as usable, expired
        // ones (status 2) as unusable.
        for (VoucherInfo voucher :dataList ) {
            voucher.setCanUse(voucherStatus == 1);
        }
        // An empty response still reaches loadListData; with status 1 the list then holds only the
        // blank item.
        loadListData();
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(),
                new InitApiManager.GetTimeCallback() {
                    @Override
                    public void onTimeBack(String time) {
                        Map<String, String> map = getMap(isFirtsLoad, isFresh);
                        map.put("_t_", time);
                        getHttpHelper()
                                .dataMode(DataMode.DATA_FROM_NET)
                                .clazz(UserVoucherJsonBean.class)
                                .needSecretKey(true)
                                .url("http://api.platform.example/api/user/voucher")
                                .method(HttpMethod.GET)
                                .params(map)
                                .callback(getRequestCallBack(isFirtsLoad, isFresh))
                                .build()
                                .execute();
                    }
                }, "http://api.platform.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Override
    public int getBakColor() {
        // Returns a colour resource id, not a colour value, for the base class's background.
        return R.color.white_f9f9f9;
    }
}
