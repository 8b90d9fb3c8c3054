/*
 * One page of the quiz pager: a paged question list for the category_id and tab position that
 * QuizFragmentAdapter sets. Requests wait for a server timestamp, then GET the category list. The
 * first response replaces dataList and, on tab 0 only, puts a topic header row in front; later
 * pages append. Otto events trigger refreshes and stop audio, which onPause also stops.
 */
package gwy.lorratix.quiz.fragment;

import com.squareup.otto.Subscribe;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.bean.QuizRefreshBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.quiz.adapter.QuestionListAdapter;
import gwy.lorratix.quiz.bean.QuestionInfo;
import gwy.lorratix.quiz.bean.QuestionListBean;

import java.util.Map;

public class QuestionListFragment extends BaseListFragment<QuestionListBean, QuestionInfo> {
    private QuestionListAdapter adapter;
    /**
     * Tab index in the pager; it decides whether the topic header is added and whether a tab
     * refresh event applies to this page.
     */
    private int position;
    /**
     * Set when a refresh event arrives before the view exists; getFirstData consumes it once.
     */
    private boolean needUpdateData;

    private String category_id = "0";

    @Override
    public BaseRecyclerAdapter getAdapter() {
        adapter = new QuestionListAdapter(getContext(),
                BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
        return adapter;
    }

    /**
     * Call this before the first request, because getMap reads category_id each time a request is
     * built.
     */
    public void setCategory_id(String category_id, int position) {
        this.category_id = category_id;
        this.position = position;
    }

    @Subscribe
    public void refreshQuiz(QuizRefreshBean refreshBean) {
        // Refreshes only if the new tab list still has an entry at this index; position 3 with 3
        // pages is skipped.
        if (refreshBean != null && refreshBean.questionPageList.size() > position) {
            if (mSuccessView != null && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                requestDataFromNet(false, true);
            } else {
                // The view is not ready yet, so the refresh is deferred to the end of
                // getFirstData.
                needUpdateData = true;
            }
        }
    }


    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // Assigns the inherited commonParamsMap field, so each call replaces the previous map.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        commonParamsMap.put("category_id", category_id);


        return commonParamsMap;
    }

    @Override
    public void getFirstData(QuestionListBean data) {
        if (data.result.questions.size() > 0) {
            dataList = data.result.questions;
            // The header row becomes item 0 and shifts the questions down by one.
            if (position == 0) {
                if (data.result.topics != null && data.result.topics.size() > 0) {
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.topics = data.result.topics;

                    dataList.add(0, questionInfo);
                }
            }
            loadListData();
            // The count includes the header row: 9 questions plus the header make 10 rows, which
            // with a page size of 10 keeps paging open.
            if (dataList.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }

        // Runs the deferred refresh; the flag is cleared first so it fires only once.
        if (needUpdateData) {
            needUpdateData = false;
            if (mSuccessView != null && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                requestDataFromNet(false, true);
            }
        }

    }

    @Override
    public void getMoreData(QuestionListBean data) {
        if (data != null && data.result != null && data.result.questions != null
                && data.result.questions.size() > 0) {
            dataList.addAll(data.result.questions);
            loadListData();
            if (data.result.questions.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);
                // First loads use DATA_UPDATE_CACHE; refreshes and later pages use DATA_FROM_NET.
                getHttpHelper()
                        .dataMode(isFirtsLoad ? DataMode.DATA_UPDATE_CACHE : DataMode.DATA_FROM_NET)
                        .clazz(QuestionListBean.class)
                        .url("http://api.platform.example/api/question/v5/item_list/by_category")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build().execute();
            }
        }, "http://api.platform.example/initial",
                getMap(isFirtsLoad, isFresh));

    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }

    public void stopAudio() {
        // Calls stopAllPlayer on the audio manager, but only after the list and its adapter exist.
        if (recyclerView != null && adapter != null) {
            WLSAudioManager.getManager(MyApplication.getContext()).stopAllPlayer();
        }
    }

    @Subscribe
    public void onDataStop(String msg) {
        // String events: 停止播放 stops audio, and 成功 refreshes the list once the view exists; other
        // strings are ignored.
        if (msg.equals("停止播放")) {
            stopAudio();
        } else if (msg.equals("成功") && mSuccessView != null && swipeRefreshLayout != null) {
            //提问成功，刷新列表
            swipeRefreshLayout.setRefreshing(true);
            requestDataFromNet(false, true);
        }
    }

    @Override
    public int getBakColor() {
        return R.color.white_f9f9f9;
    }
}
