/*
 * Lists question coupons in a two-column staggered grid with no paging. Each request first fetches
 * a server timestamp with the base parameters, then issues a GET for the coupon list with that
 * timestamp added as "_t_". The result's questionCouponList becomes the whole list, or the
 * empty-data tip is shown.
 */
package gwy.lorratix.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.QuziTickertListAdapter;
import gwy.lorratix.app.bean.QuizTick;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;

import java.util.Map;

public class QuziTicketListFragment extends BaseListFragment<QuizTick, QuizTick.QuizTickData.QuizTickInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // NOR mode with a null callback: no load-more footer, matching the single unpaged request.
        QuziTickertListAdapter adapter = new QuziTickertListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR, null);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Replaces commonParamsMap with a fresh base map on each call, so the timestamp request
        // and the list request each get their own map.
        commonParamsMap = NetUtils.getBaseParamsMap();
        return commonParamsMap;
    }

    @Override
    public void getFirstData(QuizTick data) {
        // A null result or list would throw here; only an empty list leads to the empty tip.
        if (data.result.questionCouponList.size() > 0) {
            dataList = data.result.questionCouponList;
            loadListData();
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // The list request only runs once the timestamp callback fires; if it never fires, no list
        // is fetched.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET)
                        .clazz(QuizTick.class)
                        .url("http://api.example/api/question_coupon/list")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        }, "http://api.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, laid out vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
