/*
 * Shows the user's orders as a paged list fetched with GET. Each request first obtains a
 * timestamp, then sends the page number, user id, page size and that timestamp. The parsed
 * UserOrderBean goes to getFirstData to replace the rows, or to getMoreData to append them. A page
 * with fewer rows than getPageSize, or an empty later page, calls showLoadComplete. An empty first
 * page shows the no-data tip.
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
import gwy.lorratix.mine.adapter.OrderListAdapter;
import gwy.lorratix.mine.bean.PayInfo;
import gwy.lorratix.mine.bean.UserOrderBean;

import java.util.Map;

public class OrderListFragment extends BaseListFragment<UserOrderBean, PayInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        OrderListAdapter orderListAdapter = new OrderListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE,onLoadMoreCallBack);
        return orderListAdapter;
    }


    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Assigns the inherited commonParamsMap field as well as returning it, so each call
        // replaces the field's value, including the second call made inside onTimeBack.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserOrderBean bean) {
        // Orders sit directly on the bean, not under a result object. Example: with page size 10,
        // a reply of 10 orders leaves paging open, while a reply of 4 calls showLoadComplete.
        if (bean.getMyOrderList().size() > 0) {
            dataList = bean.getMyOrderList();
            loadListData();
            if (bean.getMyOrderList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserOrderBean bean) {
        if (bean.getMyOrderList().size() > 0) {
            // Adds this page after the rows already loaded instead of replacing them.
            dataList.addAll(bean.getMyOrderList());
            loadListData();
            if (bean.getMyOrderList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // The order request is built only after the timestamp arrives, and its params map is
        // rebuilt then with "_t_" added.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", timestamp);
                // Uses GET, unlike the POST of the other lists, and the params map is passed in
                // the same way.
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserOrderBean.class)
                        .url("http://api.platform.lessonhub.example/api/bskgk/v3/user/orders")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh)).build().execute();
            }
        }, "http://api.platform.lessonhub.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Override
    public int getBakColor() {
        // Returns a colour resource id for the background, not a colour value.
        return R.color.white_f9f9f9;
    }

}
