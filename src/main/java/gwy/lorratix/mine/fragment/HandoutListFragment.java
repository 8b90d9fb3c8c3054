/*
 * Shows the signed-in user's handouts as a two-column staggered grid, loaded in one unpaged
 * request. requestDataFromNet first fetches a timestamp, then posts the base params, the user id
 * and that timestamp as "_t_". The parsed UserHandoutBean then comes back through the base class
 * callback to getFirstData, which either fills dataList or shows the no-data tip.
 */
package gwy.lorratix.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.mine.adapter.HandoutListAdapter;
import gwy.lorratix.mine.bean.HandoutInfo;
import gwy.lorratix.mine.bean.UserHandoutBean;

import java.util.Map;

/**
 * 用户的讲义列表
 */

public class HandoutListFragment extends BaseListFragment<UserHandoutBean,HandoutInfo> {


    @Override
    public BaseRecyclerAdapter getAdapter() {
        // NOR mode with a null load-more callback, unlike the paged lists, because getMap sends no
        // page number or size and all handouts arrive in one response.
        HandoutListAdapter adapter = new HandoutListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR,null);
        adapter.setActivity(getActivity());
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // The user id is the cached "User_Id" string; if nothing is cached, an empty string is
        // sent.
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserHandoutBean bean) {
        // An empty list leaves dataList as it was and only shows the no-data tip.
        if (bean.getResult().getHandoutsList().size() > 0) {
            dataList = bean.getResult().getHandoutsList();
            loadListData();
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // getMap runs twice: once for the timestamp call's params, and again inside the callback
        // so the handout request gets its own map carrying "_t_".
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", timestamp);
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserHandoutBean.class)
                        .url("http://api.platform.lessonhub.example/api/bskgk/v2/course/my_handouts")
                        .method(HttpMethod.POST)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        }, "http://api.platform.lessonhub.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two spans laid out vertically, so handout cards fill two columns.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getBakColor() {
        // Returns a colour resource id, not a colour value.
        return R.color.white_f2f2f2;
    }
}
