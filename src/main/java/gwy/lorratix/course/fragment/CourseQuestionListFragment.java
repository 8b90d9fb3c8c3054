/*
 * Shows a paged list of questions for one course on top of BaseListFragment. requestDataFromNet
 * first fetches a server timestamp, then posts the paging parameters plus that timestamp to the
 * question endpoint. getFirstData replaces the shared dataList with a page, getMoreData appends
 * one, and each refreshes the list through loadListData. A page shorter than getPageSize switches
 * the list to its load-complete state.
 */
package gwy.lorratix.course.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.quiz.adapter.QuestionListAdapter;
import gwy.lorratix.quiz.bean.QuestionInfo;
import gwy.lorratix.quiz.bean.QuestionListBean;

import java.util.Map;

/**
 * Describe: 课程的提问列表
 */
public class CourseQuestionListFragment
        extends BaseListFragment<QuestionListBean, QuestionInfo> {

    private QuestionListAdapter adapter;
    /**
     * Stays "0" until setCustomId is called, and is sent as customId on every request built
     * afterwards.
     */
    private String customId = "0";


    @Override public BaseRecyclerAdapter getAdapter() {

        // Builds a new adapter on each call and keeps it in the field, so the field always holds
        // the adapter most recently returned.
        adapter = new QuestionListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return adapter;
    }


    public void setCustomId(String customId) {
        this.customId = customId;
    }


    @Override public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {

        // Starts from a fresh base map on each call and stores it in the inherited
        // commonParamsMap, replacing the previous map.
        commonParamsMap = NetUtils.getBaseParamsMap();
        // Reads the user id from the cached User_Id key, falling back to the default given to
        // CacheUtils when nothing is stored.
        commonParamsMap.put("userid", CacheUtils
                .getString(MyApplication.getContext(), "User_Id", ""));

        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        // Uses the same page size that getFirstData and getMoreData compare against to detect the
        // last page.
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        commonParamsMap.put("customId", customId);
        commonParamsMap.put("commentSource", "4");
        return commonParamsMap;
    }

    @Override public void getFirstData(QuestionListBean data) {
        // Expects data.result and its questionInfoList to be non-null. On a first load, an empty
        // list shows the no-data tip instead of the list.
        if (data.result.questionInfoList.size() > 0) {
            // The page's own list object becomes dataList, so a refresh drops anything shown
            // before.
            dataList = data.result.questionInfoList;

            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).commentSource = 1;
            }

            loadListData();
            // A short page means there is no more data. With a page size of 10, a first page of 7
            // items shows the list and then the load-complete state.
            if (data.result.questionInfoList.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override public void getMoreData(QuestionListBean data) {
        if (data.result.questionInfoList.size() > 0) {
            dataList.addAll(data.result.questionInfoList);

            // Walks the whole dataList rather than just the new page, so items from earlier pages
            // are set to 1 again.
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).commentSource = 1;
            }

            loadListData();
            if (data.result.questionInfoList.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            // An empty later page only ends paging; the items already shown stay in place.
            showLoadComplete();
        }
    }

    @Override public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);

        // Runs in two steps. The timestamp call gets its own map from getMap, and only once
        // onTimeBack fires is a second map built and sent with the time under _t_.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                // Adds the time to the map built just above. Because getMap also stores its map in
                // commonParamsMap, the field now holds this same map.
                map.put("_t_", time);

                // Posts to the question endpoint and parses the body as QuestionListBean. The
                // callback gets the same first-load and refresh flags that built the parameters.
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET).clazz(QuestionListBean.class)
                        .url("http://api.platform.example/api/bskgk/v2/question").method(HttpMethod.POST)
                        .params(map).callback(getRequestCallBack(isFirtsLoad, isFresh)).build()
                        .execute();
            }
        }, "http://api.platform.example/initial", getMap(isFirtsLoad, isFresh));
    }
}
