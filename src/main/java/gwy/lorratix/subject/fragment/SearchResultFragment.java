/*
 * Runs a keyword search against the subject search API and lists the hits, 20 per page.
 * setKeywords must be called before loading; loadData then fetches a server timestamp and requests
 * the page derived from how many results are already held. The first response either fills the
 * list or shows the empty view. Later pages come through the adapter's load-more callback, which
 * appends them and ends paging when a page comes back short or empty. hasMore and isRequesting
 * keep at most one load-more request in flight and stop requests past the end.
 */
package gwy.lorratix.subject.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HasMoreStatus;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.adapter.SearchResultSubjectAdapter;
import gwy.lorratix.subject.bean.SearchResultBean;
import gwy.lorratix.subject.bean.SearchSubjectData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseThreadFragment<SearchResultBean> {

    private String keywords;
    private RelativeLayout rl_no_result;
    private RecyclerView rv_search_result;
    private SearchResultSubjectAdapter subjectAdapter;
    /**
     * Results held so far; its size decides the next page number. After the first load it is the
     * same list that was passed to the adapter, and addMoreData appends to it.
     */
    private List<SearchSubjectData> subject_datas=new ArrayList<>(1);
    /**
     * Cleared once a short or empty page arrives; failures leave it set so load-more can be
     * retried.
     */
    private boolean hasMore=true;
    /**
     * True while a load-more request is pending; all three callback outcomes clear it.
     */
    private boolean isRequesting=false;

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        searchData(1,callBack);
    }

    /**
     * An empty or null value makes searchData send nothing, so no result and no callback follow.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Sends "search_type" as given. Type 0 always asks for page 1, type 1 continues from the
     * results held, and any other type falls back to page 1.
     */
    private void searchData(final int searchType,final RequestCallBack<SearchResultBean> callBack) {
        if (!TextUtils.isEmpty(keywords)) {
            // 获取服务器时间
            InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {

                    Map<String, String> params = NetUtils.getCommonParamsWithoutUnderLine();
                    params.put("_t_",time);
                    params.put("search_type", String.valueOf(searchType));
                    params.put("search_query", keywords);
                    int page=1;
                    if (searchType==0){
                        page=1;
                    }else if (searchType==1){
                        // Integer division: 40 results held asks for page 3, 25 asks for page 2,
                        // and an empty list asks for page 1.
                        page=subject_datas.size()/20+1;
                    }
                    params.put("page", String.valueOf(page));
                    params.put("page_count", "20");
                    getHttpHelper().url("http://api.platform.studyhub.example/subject/search")
                            .params(params).callback(callBack).
                            clazz(SearchResultBean.class).
                            method(HttpMethod.GET).build().execute();
                }
            }, "http://api.platform.studyhub.example/initial",NetUtils.getCommonParamsMapNew());

        }
    }


    @Override
    public void initSuccessWidget() {
        // An empty first page shows the no-result layout and creates no adapter, so load-more
        // never fires.
        if (tData.subject_datas == null || tData.subject_datas.size() == 0) {
            showEmptyView();
        } else {
            // Keeps the response list as subject_datas, so appended pages land in the list the
            // adapter shows and page numbers continue from it.
            subject_datas=tData.subject_datas;
            subjectAdapter = getSubjectAdapter();
            subjectAdapter.setData(tData.subject_datas);
            rv_search_result.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_search_result.setAdapter(subjectAdapter);
        }
    }

    private void showEmptyView() {
        rl_no_result.setVisibility(View.VISIBLE);
    }

    private boolean activityAlive(){
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void initListener() {
    }


    @Override
    public void initSuccessView() {
        rl_no_result = (RelativeLayout) mSuccessView.findViewById(R.id.rl_no_result);
        rv_search_result = ((RecyclerView) mSuccessView.findViewById(R.id.rv_search_result));
        //说明没有更多
        if(tData !=null&& tData.subject_datas!=null&& tData.subject_datas.size()<20){
            // A first page under 20 items means there is nothing more. hasMore is cleared even if
            // the adapter does not exist yet; refreshNoMoreData touches the adapter only when it
            // exists.
            refreshNoMoreData();
        }
    }

    @Override
    public View getSuccessView() {
        View view = CommonUtil.inflateView(getActivity(),R.layout.fragment_search_result);
        return view;
    }

    /**
     * Builds a new has-more adapter on each call; its load-more callback is the only path to page
     * 2 onward.
     */
    public  SearchResultSubjectAdapter getSubjectAdapter(){
        SearchResultSubjectAdapter subjectAdapter = new SearchResultSubjectAdapter(getActivity(), BaseRecyclerAdapter.MODE.HAS_MORE, new BaseRecyclerAdapter.OnLoadMoreCallBack() {
            @Override
            public void onLoadMore() {
                // A call while a request is pending is ignored.
                if(hasMore&&!isRequesting) {
                    isRequesting=true;
                    searchData(1,new RequestCallBack<SearchResultBean>() {
                        @Override
                        public void onSuccess(SearchResultBean searchResultBean) {
                            isRequesting=false;
                            // A response arriving after the activity is gone is dropped, though
                            // isRequesting is already cleared.
                            if(activityAlive()){
                                if(searchResultBean.subject_datas!=null&&searchResultBean.subject_datas.size()>0){
                                    addMoreData(searchResultBean.subject_datas);
                                    // A short page is appended and then ends paging; an empty page
                                    // ends it without appending anything.
                                    if(searchResultBean.subject_datas.size()<20){
                                        refreshNoMoreData();
                                    }
                                }else{
                                    refreshNoMoreData();
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            isRequesting=false;
                            // Shows the load-failed state. hasMore stays true and the held count
                            // is unchanged, so the next load-more asks for the same page again.
                            refreshLoadFailed();
                        }

                        @Override
                        public void onNetError() {
                            isRequesting=false;
                            refreshLoadFailed();
                        }
                    });
                }else if(!hasMore){
                    // Once paging has ended, each further load-more just reapplies the no-more
                    // state.
                    refreshNoMoreData();
                }
            }
        });
        return subjectAdapter;
    }

    private void refreshLoadFailed() {
        //加载更多失败
        if(subjectAdapter !=null){
            subjectAdapter.refreshLoadMoreStatus(HasMoreStatus.LOAD_FAILED);
        }
    }

    private void addMoreData(List<SearchSubjectData> datas){
        subject_datas.addAll(datas);
        if(subjectAdapter !=null){
            subjectAdapter.notifyDataSetChanged();
        }
    }
    private void refreshNoMoreData(){
        hasMore=false;
        if(subjectAdapter !=null){
            subjectAdapter.refreshLoadMoreStatus(HasMoreStatus.NO_MORE);
        }
    }
}
