/*
 * Lists the user's collected items of collect type 1 page by page and keeps the list in step with
 * deletions. Each request first gets a server timestamp, then posts the user id, page number, page
 * size and collect type with it. The base class's callback sends the first page to getFirstData
 * and later pages to getMoreData. A page shorter than getPageSize ends paging. Deletions arrive as
 * SubjectInfoBus events on the Otto bus and remove the item at the given position from the shared
 * dataList.
 */
package gwy.lorratix.mine.fragment;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.mine.adapter.SubjectListAdapter;
import gwy.lorratix.mine.bean.UserSubjectCollectionBean;
import gwy.lorratix.mine.bus.SubjectInfoBus;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.Map;

public class SubjectListFragment extends BaseListFragment<UserSubjectCollectionBean, SubjectInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // HAS_MORE mode with the inherited onLoadMoreCallBack lets the adapter ask for the next
        // page. Swiping is switched on, and the collect type is set to 1, the same value getMap
        // sends and onItemDelete filters on.
        SubjectListAdapter subjectListAdapter = new SubjectListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        subjectListAdapter.setSwipeSwith(true);
        subjectListAdapter.setCollectType(1);
        return subjectListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Each call reassigns the inherited commonParamsMap field. After requestDataFromNet the
        // field therefore refers to the last map built, the one made inside the callback.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // The page number comes from the base class's getPageNum, chosen by the same first-load
        // and refresh flags.
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        commonParamsMap.put("collectType", "1");
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserSubjectCollectionBean data) {
        if (data.getResult().getMyCollectedSubjectList().size() > 0) {
            dataList = data.getResult().getMyCollectedSubjectList();
            loadListData();
            // A short first page means there is nothing more to fetch. With a page size of 10, a
            // first page of 7 items shows the load-complete state at once.
            if (data.getResult().getMyCollectedSubjectList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserSubjectCollectionBean data) {
        if (data.getResult().getMyCollectedSubjectList().size() > 0) {
            // Later pages are appended to dataList rather than replacing it; an empty page only
            // marks loading as complete.
            dataList.addAll(data.getResult().getMyCollectedSubjectList());
            loadListData();
            if (data.getResult().getMyCollectedSubjectList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad,final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(),
                new InitApiManager.GetTimeCallback() {
                    @Override
                    public void onTimeBack(String time) {
                        Map<String, String> map = getMap(isFirtsLoad, isFresh);
                        map.put("_t_", time);
                        getHttpHelper()
                                .dataMode(DataMode.DATA_FROM_NET)
                                .clazz(UserSubjectCollectionBean.class)
                                .url("http://api.platform.example/api/bskgk/user/my_item")
                                .method(HttpMethod.POST)
                                .params(map)
                                .callback(getRequestCallBack(isFirtsLoad, isFresh))
                                .build()
                                .execute();
                    }
                }, "http://api.platform.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Subscribe
    public void onItemDelete(SubjectInfoBus subjectInfoBus) {
        // Events with a collect type other than 1 are ignored, as are all events while the list is
        // null or empty. The position must lie inside dataList or the removal throws.
        if (dataList != null && dataList.size() > 0 && subjectInfoBus.getCollectType() == 1) {
            dataList.remove(subjectInfoBus.getSubjectPos());
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            // Removing the last remaining item switches the view to the no-data tip.
            if (dataList.size() == 0) {
                showNoneDataTipView(true);
            }
        }
    }
}
