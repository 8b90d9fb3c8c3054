/*
 * Shows the user's messages as a paged list. Each request first gets a timestamp, then posts the
 * user id, page number, page size and that timestamp. The parsed UserMessageBean comes back to
 * getFirstData, which replaces the rows, or to getMoreData, which appends them. A page shorter
 * than getPageSize calls showLoadComplete. An empty first page shows the no-data tip instead.
 */
package gwy.lorratix.mine.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.mine.adapter.MessageListAdapter;
import gwy.lorratix.app.bean.Message.MessageData.MessageInfo;
import gwy.lorratix.mine.bean.UserMessageBean;

import java.util.Map;

/**
 * Describe:用户的消息列表
 */

public class MessageListFragment extends BaseListFragment<UserMessageBean,MessageInfo>{

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // HAS_MORE mode, with the base class's onLoadMoreCallBack handed to the adapter for
        // requesting the next page.
        MessageListAdapter messageListAdapter = new MessageListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE,onLoadMoreCallBack);
        return messageListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // getPageNum picks the page from the two flags; its rules live in the base class.
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserMessageBean bean) {
            // Replaces dataList rather than appending, so earlier pages are dropped. Example: with
            // page size 20, a reply of 12 messages shows all 12 and then calls showLoadComplete.
            if(bean.result.getMsgList().size()>0){
                dataList = bean.result.getMsgList();
                loadListData();
                if(bean.result.getMsgList().size() < getPageSize()){
                    showLoadComplete();
                }
            }else{
                showNoneDataTipView(true);
            }
    }

    @Override
    public void getMoreData(UserMessageBean bean) {
        if(bean.result.getMsgList().size()>0){
            // Adds the new page after the rows already shown. An empty page means there is nothing
            // further, so only showLoadComplete runs.
            dataList.addAll(bean.result.getMsgList());
            loadListData();
            if(bean.result.getMsgList().size() < getPageSize()){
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
                // The map is rebuilt here instead of reusing the timestamp request's map, and
                // "_t_" is added only to this one.
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", timestamp);
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserMessageBean.class)
                        .url("http://api.platform.lessonhub.example/api/bskgk/message")
                        .method(HttpMethod.POST)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        },"http://api.platform.lessonhub.example/initial",getMap(isFirtsLoad, isFresh));
    }
}
