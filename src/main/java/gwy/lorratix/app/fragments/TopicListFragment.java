/*
 * Shows a paged list of topics. Each page request first obtains a server timestamp, then GETs the
 * topics with page, page_count and "_t_" added to the base parameters. The first page replaces
 * dataList, and later pages append to it. A page shorter than getPageSize marks loading complete,
 * which stops further load-more calls through the HAS_MORE adapter.
 */
package gwy.lorratix.app.fragments;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.TopicListAdapter;
import gwy.lorratix.app.bean.Theme;
import gwy.lorratix.app.bean.ThemeInfo;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;

import java.util.Map;

public class TopicListFragment extends BaseListFragment<Theme, ThemeInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // HAS_MORE mode with onLoadMoreCallBack lets the adapter ask for the next page.
        TopicListAdapter adapter = new TopicListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        commonParamsMap = NetUtils.getBaseParamsMap();
        // The page number comes from the base class's getPageNum, using the same load and refresh
        // flags as the request.
        commonParamsMap.put("page", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("page_count", String.valueOf(getPageSize()));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(Theme data) {
        if (data.topics.size() > 0) {
            dataList = data.topics;
            loadListData();
            // With a page size of 10, a first page of 7 topics fills the list and immediately
            // shows the end of the list.
            if (data.topics.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(Theme data) {
        if (data.topics.size() > 0) {
            // Appends rather than replaces, so dataList must already hold earlier pages from
            // getFirstData.
            dataList.addAll(data.topics);
            loadListData();
            if (data.topics.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            // An empty later page also ends paging, with nothing appended.
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        // Builds the parameters twice: once for the timestamp call and once, with "_t_", for the
        // topics call.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET)
                        .clazz(Theme.class)
                        .url("http://api.example/info/topics")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        }, "http://api.example/initial", getMap(isFirtsLoad, isFresh));
    }

}
