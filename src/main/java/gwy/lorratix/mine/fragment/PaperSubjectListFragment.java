/*
 * Shows the user's collected questions as a paged list with swipe enabled, fixed to collect type 5
 * in both the adapter and the request. Loading follows the same steps as the other lists: a
 * timestamp fetch, then a POST with the user id, paging and "collectType", whose results replace
 * or extend dataList. When a row is deleted, a SubjectInfoBus event reaches onItemDelete through
 * Otto. It removes that position from dataList and redraws the adapter, so the list updates
 * without a new request.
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

/**
 *
 * 收藏的试题列表
 *
 */

public class PaperSubjectListFragment extends BaseListFragment<UserSubjectCollectionBean,SubjectInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        SubjectListAdapter subjectListAdapter = new SubjectListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE,onLoadMoreCallBack);
        subjectListAdapter.setSwipeSwith(true);
        // Type 5 must match the "collectType" param and the check in onItemDelete. Otherwise
        // delete events meant for this list would be ignored, or events from other lists would be
        // applied here.
        subjectListAdapter.setCollectType(5);
        return subjectListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        // Sent as the string "5"; keep it equal to the adapter's collect type.
        commonParamsMap.put("collectType", "5");
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserSubjectCollectionBean bean) {
        // The first page replaces dataList. An empty one shows the no-data tip, and one shorter
        // than getPageSize also calls showLoadComplete.
        if(bean.getResult().getMyCollectedSubjectList().size() > 0){
            dataList = bean.getResult().getMyCollectedSubjectList();
            loadListData();
            if(bean.getResult().getMyCollectedSubjectList().size()<getPageSize()){
                showLoadComplete();
            }
        }else{
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserSubjectCollectionBean bean) {
        if(bean.getResult().getMyCollectedSubjectList().size() > 0){
            // Later pages are appended. An empty page only marks the end with showLoadComplete.
            dataList.addAll(bean.getResult().getMyCollectedSubjectList());
            loadListData();
            if(bean.getResult().getMyCollectedSubjectList().size()<getPageSize()){
                showLoadComplete();
            }
        }else{
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                // The map is rebuilt here so that only the collection request carries "_t_".
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", timestamp);
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserSubjectCollectionBean.class)
                        .url("http://api.platform.lessonhub.example/api/bskgk/user/my_item")
                        .method(HttpMethod.POST)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh)).build().execute();
            }
        }, "http://api.platform.lessonhub.example/initial",getMap(isFirtsLoad, isFresh));
    }

    /**
     * 这个是删除之后的通知
     * @param subjectInfoBus
     */
    @Subscribe
    public void onItemDelete(SubjectInfoBus subjectInfoBus){
        // Skips the event when there are no rows or when its collect type is not 5, so deletions
        // from other collection lists leave this one alone.
        if(dataList != null && dataList.size() > 0 && subjectInfoBus.getCollectType() == 5){
            // Removes by the position the event carries, which has to index this same dataList
            // that the adapter shows.
            dataList.remove(subjectInfoBus.getSubjectPos());
            if(mAdapter!=null){
                // A full redraw rather than a single-item removal, so the positions of all later
                // rows are refreshed too.
                mAdapter.notifyDataSetChanged();
            }
            // Deleting the last row switches to the no-data tip, just as an empty first load does.
            if(dataList.size() == 0){
                showNoneDataTipView(true);
            }
        }
    }
}
