/*
 * Paged list of the signed-in user's own questions. Each request first fetches a server timestamp,
 * then POSTs the user id, page number, page size and that timestamp, with the response going to
 * the callback from getRequestCallBack. getFirstData replaces dataList or shows the empty tip;
 * getMoreData appends, and a page shorter than getPageSize ends paging.
 */
package gwy.lorratix.quiz.fragment;

import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.quiz.adapter.QuestionListAdapter;
import gwy.lorratix.quiz.bean.QuestionInfo;
import gwy.lorratix.quiz.bean.UserQuestionListBean;

import java.util.Map;

/**
 * 我的提问
 */

public class MyQuestionListFragment extends BaseListFragment<UserQuestionListBean, QuestionInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        QuestionListAdapter adapter = new QuestionListAdapter(getContext(),
                BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // The user id comes from the cache key User_Id, or is an empty string when nothing is
        // stored.
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));

        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserQuestionListBean data) {
        if (data.result.getQuestionInfoList().size() > 0) {
            dataList = data.result.getQuestionInfoList();
            loadListData();
            // A short first page means there are no more pages: with a page size of 10, a first
            // page of 7 finishes the load-more footer at once.
            if (data.result.getQuestionInfoList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserQuestionListBean data) {
        if (data.result.getQuestionInfoList().size() > 0) {
            dataList.addAll(data.result.getQuestionInfoList());
            loadListData();
            if (data.result.getQuestionInfoList().size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            // An empty later page also ends paging.
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        // The base request logic runs first; the real request waits until onTimeBack delivers the
        // time.
        super.requestDataFromNet(isFirtsLoad, isFresh);

        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // The map is built again here, and _t_ adds the server time to it.
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);
                // DATA_FROM_NET is used for every load, including the first.
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserQuestionListBean.class)
                        .url("http://api.platform.example/api/bskgk/v2/question/my_question_new")
                        .method(HttpMethod.POST)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        }, "http://api.platform.example/initial",
                getMap(isFirtsLoad, isFresh));

    }

    @Override
    public int getBakColor() {
        return R.color.white_f9f9f9;
    }
}
