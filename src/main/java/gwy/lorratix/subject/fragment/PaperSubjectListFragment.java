/*
 * Shows a paged list of the questions for paperId, requested with isArticle set to "0", and then
 * marks which of them the user has collected. requestDataFromNet lets the base class run first,
 * then fetches a timestamp and sends the GET request with parameters from getMap. The response
 * goes to the base class callback from getRequestCallBack. When getFirstData receives a non-empty
 * question list, it stores the list in dataList, shows it, and then calls getPaperListCollected.
 * That method fetches the collect status and copies each flag onto dataList by position before
 * refreshing the adapter.
 */
package gwy.lorratix.subject.fragment;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.subject.adapter.PaperSubejctListAdapter;
import gwy.lorratix.subject.bean.MaterialAnswer;
import gwy.lorratix.subject.bean.MaterialListBean;

import java.util.Map;

public class PaperSubjectListFragment extends BaseListFragment<MaterialListBean, MaterialAnswer> {
    /**
     * String.valueOf in getMap turns an unset paperId into the text "null" rather than leaving the
     * value out.
     */
    private String paperId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * Kept so the collect-status callback can push the updated flags into the list that is
     * showing.
     */
    private PaperSubejctListAdapter adapter;

    @Override
    public BaseRecyclerAdapter getAdapter() {
        // A new adapter is built on each call with the current paperId, so setPaperId must be
        // called before the base class asks for the adapter.
        adapter = new PaperSubejctListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR, null);
        adapter.setPaperId(paperId);
        return adapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // The map is rebuilt from the base parameters on every call and stored in the inherited
        // commonParamsMap. The two flags do not change what goes into it.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("paperId", String.valueOf(paperId));
        commonParamsMap.put("isArticle","0");
        return commonParamsMap;
    }

    @Override
    public void getFirstData(MaterialListBean data) {
        // An empty question list shows the no-data tip instead of the list, and the collect status
        // is not requested.
        if (data.result.questionList.size() > 0) {
            dataList = data.result.questionList;
            loadListData();
            getPaperListCollected();
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        // The base class work runs before the timestamp request starts.
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // getMap is called again so the question request gets its own fresh map with the
                // timestamp added; the map passed below goes only to the timestamp endpoint.
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_",time);
                getHttpHelper().dataMode(DataMode.DATA_FROM_NET).clazz(MaterialListBean.class)
                        .url("https://api.example/api/bskgk/expound/questions_and_answers").method(HttpMethod.GET).params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh)).build().execute();
            }
        }, "https://api.example/initial", getMap(isFirtsLoad, isFresh));

    }

    private void getPaperListCollected() {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("paperId", paperId);
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id",""));
        // A final reference so the anonymous callback can add the timestamp to the same map.
        final Map<String, String> finalCommonParamsMap = commonParamsMap;
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                finalCommonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getContext()).url("https://api.example/api/bskgk/expound_paper/collect/status")
                        .params(finalCommonParamsMap).clazz(CommonList.class).method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<CommonList>() {
                            @Override
                            public void onSuccess(CommonList commonList) {
                                // The flags are matched by position, so collect_list must be in
                                // the same order as dataList and no longer than it. For example, a
                                // 3-entry collect_list sets the flags of the first three questions
                                // only.
                                if (commonList.result.collect_list != null && commonList.result.collect_list.size() > 0) {
                                    for (int i = 0; i < commonList.result.collect_list.size(); i++) {
                                        dataList.get(i).isCollected = commonList.result.collect_list.get(i).isCollected;
                                    }
                                    if (adapter != null) {
                                        adapter.setData(dataList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            // Failures and network errors are ignored, so every item keeps
                            // whatever isCollected value it already had.
                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "https://api.example/initial", finalCommonParamsMap);

    }

}
