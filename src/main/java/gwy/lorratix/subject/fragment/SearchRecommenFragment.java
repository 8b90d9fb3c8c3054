/*
 * Builds the search start page from two sources: hot keywords sent by the server, and the current
 * user's own recent searches. It also keeps that history in step with searches and deletions
 * reported on the event bus. loadData fetches a server timestamp first, then requests the init
 * data with that timestamp as "_t_". initSuccessWidget then publishes the default keyword, fills
 * the hot-tag view and starts loading the history. The history lives in localRecord, newest first;
 * each insert, update or delete changes that list and refreshes the tag adapter, then repeats the
 * change in the database on a pool thread.
 */
package gwy.lorratix.subject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.SearchDefaultKey;
import gwy.lorratix.app.manager.SearchDbManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.subject.activity.SearchActivity;
import gwy.lorratix.subject.bean.SearchKeywordsBean;
import gwy.lorratix.subject.bean.SearchRecommendBean;
import gwy.lorratix.subject.bean.SearchRecordBean;
import gwy.lorratix.subject.holder.SearchRecommendHolder;
import gwy.lorratix.subject.holder.SearchRecordHolder;
import gwy.lorratix.subject.view.WLTagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SearchRecommenFragment extends BaseThreadFragment<SearchRecommendBean> {

    private WLTagView tag_recommend;
    private WLTagView tag_record;
    /**
     * Adapter for the history tags. It stays null until history is first shown or a keyword is
     * first inserted, so callers check for null before notifying it.
     */
    private WLTagView.WLTagAdapter localAdapter;
    /**
     * In-memory copy of the user's search history, sorted by createTime descending. The history
     * adapter reads this field on every getCount and getView, so replacing the list in
     * initSearchRecord takes effect without a new adapter.
     */
    private List<SearchRecordBean> localRecord = new ArrayList<>();

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onSearchAction events; onDestroy unregisters, so events stop reaching this
        // fragment once it is destroyed.
        CommentBus.getInstance().register(this);
    }

    /**
     * The search-init request is built only inside the timestamp callback, so it never goes out
     * without "_t_". Its result goes to the inherited callBack.
     */
    @Override
    protected void loadData() {
        // 获取服务器时间
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {

                Map<String, String> params = NetUtils.getCommonParamsWithoutUnderLine();
                params.put("_t_", time);
                getHttpHelper().params(params).clazz(SearchRecommendBean.class).method(HttpMethod.GET)
                        .callback(callBack)
                        .url("http://api.platform.studyhub.example/subject/search/init")
                        .build().execute();
            }
        }, "http://api.platform.studyhub.example/initial",NetUtils.getCommonParamsMapNew());


    }

    @Override
    public void initSuccessWidget() {
        // When the server sends no default keyword, nothing is posted and the hint is left as it
        // is.
        if(!TextUtils.isEmpty(tData.search_default)){
            //发送搜索的默认值
            CommentBus.getInstance().post(new SearchDefaultKey(tData.search_default));
            // The cast assumes the host activity is a SearchActivity; the finishing check avoids
            // touching an activity that is closing.
            if(getActivity()!=null&&!getActivity().isFinishing()&&!TextUtils.isEmpty(tData.search_default)){
                ((SearchActivity)getActivity()).setSearchHint(tData.search_default);
            }
        }
        // 展示服务器热门标签
        if (tData.search_host_list != null && tData.search_host_list.size() > 0) {
            // Without hot keywords no adapter is set, and the recommend view keeps whatever it
            // had.
            tag_recommend.setAdapter(new WLTagView.WLTagAdapter() {
                @Override
                public int getCount() {
                    return tData.search_host_list.size();
                }

                @Override
                public View getView(int position) {
                    // Every getView call inflates a fresh holder; nothing is reused between
                    // positions.
                    SearchRecommendHolder recommendHolder = createRecommendHolder();
                    recommendHolder.setData(tData.search_host_list.get(position).text,position);
                    return recommendHolder.rootView;
                }
            });

        }

        // 展示本地搜索历史记录
        initSearchRecord();



    }

    /**
     * Loads history for the user id cached under "User_Id" (empty string when absent) off the main
     * thread, then builds the history view on the UI thread. An empty query result leaves
     * localRecord and the adapter untouched, so the first insertLocalRecord creates the adapter
     * instead.
     */
    private void initSearchRecord() {
        // 子线程查询本地数据库数据
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                List<SearchRecordBean> searchRecordBeen = SearchDbManager.getManager(MyApplication.getContext()).getAllSearchRecordByUserId(CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                if (searchRecordBeen != null && searchRecordBeen.size() > 0) {
                    // The list is replaced and sorted on the pool thread before the UI hop, so
                    // initLocalSearchView receives it already ordered.
                    localRecord = searchRecordBeen;
                    sortLocalRecord();
                    // The view update is dropped when the activity is gone or finishing; the
                    // loaded records stay in localRecord.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initLocalSearchView();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Orders newest first: a larger createTime sorts earlier, so times 300, 100, 200 become 300,
     * 200, 100. insertLocalRecord relies on this order to treat the last entry as the oldest.
     */
    private void sortLocalRecord() {
        // 降序排序
        if (localRecord != null && localRecord.size() > 0) {
            Collections.sort(localRecord, new Comparator<SearchRecordBean>() {
                @Override
                public int compare(SearchRecordBean o1, SearchRecordBean o2) {
                    return o1.createTime - o2.createTime > 0 ? -1 : (o1.createTime - o2.createTime < 0 ? 1 : 0);
                }
            });
        }

    }

    /**
     * Creates the history adapter over localRecord and attaches it only if tag_record exists;
     * insertLocalRecord also calls this when the adapter is still missing.
     */
    private void initLocalSearchView() {
        localAdapter = new WLTagView.WLTagAdapter() {
            @Override
            public int getCount() {
                return localRecord.size();
            }

            @Override
            public View getView(int position) {
                SearchRecordHolder recordHolder = createRecordHolder();
                recordHolder.setData(localRecord.get(position).keyWords,position);
                return recordHolder.rootView;
            }
        };
        if(tag_record!=null){
            tag_record.setAdapter(localAdapter);
        }
    }

    /**
     * Bus handler for finished searches (action 1) and deletions from the edit page (action 2); a
     * null bean or any other action is ignored. A keyword already held is only re-stamped and
     * moved to the front, so this path adds no duplicates.
     */
    @Subscribe
    public void onSearchAction(SearchKeywordsBean bean) {
        // bean : action 1 正常搜索后返回的 keywords ; action 2 编辑页面删除的
        if (bean != null) {
            if (bean.action == 1) {    // 搜索完成后插入本地数据库
                if (checkExitInLocal(bean.keywords)) {  // 内存中有 更新本地更新时间
                    updateLocalOrder(bean.keywords);
                } else {   // 内存中没有存储 插入
                    insertLocalRecord(bean.keywords);
                }
            } else if (bean.action == 2) {  // 编辑页面删除数据库的关键词记录
                // Deleting a keyword that is not held in memory does nothing, including in the
                // database.
                if (checkExitInLocal(bean.keywords)) {
                    deleteLocalRecord(bean.keywords);

                }
            }
        }
    }

    /**
     * Removes the keyword from memory, refreshes the tags, then deletes it from the database. If
     * several records match, the last match in the list is the one removed.
     */
    private void deleteLocalRecord(String keywords) {
        // 在内存记录中查找，确认已存，则进行删除
        if (localRecord != null && localRecord.size() > 0) {
            SearchRecordBean deleteBean=null;
            for (SearchRecordBean record : localRecord) {
                if (record.keyWords.equals(keywords)) {
                    deleteBean = record;
                }
            }
            if (deleteBean!=null){
                localRecord.remove(deleteBean);
                if (localAdapter!=null){
                    localAdapter.notifyDataSetChange();
                }
                //数据库也需要删除
                deleteRecordDb(deleteBean);
            }
        }
    }

    /**
     * The database delete runs on the shared pool, so the caller does not wait for it.
     */
    private void deleteRecordDb(final SearchRecordBean deleteBean) {
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                SearchDbManager.getManager(MyApplication.getContext()).deleteRecord(deleteBean);
            }
        });
    }

    /**
     * Reached only after checkExitInLocal found no match.
     */
    private void insertLocalRecord(String keywords) {
        // 插入本地记录，超过5条时先删除最旧的一条
        if (localRecord != null && localRecord.size() > 5) {
            // With six or more records, the last one (the oldest under the descending sort) is
            // removed first. Six records become five, and the new one brings the count back to
            // six.
            SearchRecordBean remove = localRecord.get(localRecord.size() - 1);
            deleteLocalRecord(remove.getKeyWords());
        }
        //添加
        final SearchRecordBean searchRecordBean = new SearchRecordBean();
        searchRecordBean.createTime = System.currentTimeMillis();
        searchRecordBean.keyWords = keywords;
        searchRecordBean.userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        localRecord.add(searchRecordBean);
        sortLocalRecord();
        // For the first keyword with no history shown yet, the adapter is created here so the
        // notify below has a target. If tag_record is still null, the adapter exists but is not
        // attached.
        if (localAdapter == null) {
            initLocalSearchView();
        }
        localAdapter.notifyDataSetChange();
        //添加到数据库
        insertRecordDb(searchRecordBean);
    }

    private void insertRecordDb(final SearchRecordBean searchRecordBean) {

        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                SearchDbManager.getManager(MyApplication.getContext()).insertRecord(searchRecordBean);
            }
        });
    }

    /**
     * Every matching record gets the current time, the list is re-sorted so it moves to the front,
     * and the tags are refreshed. Only the last match is written back to the database.
     */
    private void updateLocalOrder(String keywords) {
        // 在内存记录中查找，确认已存，则进行更新
        if (localRecord != null && localRecord.size() > 0) {
            SearchRecordBean updateBean=null;
            for (SearchRecordBean record : localRecord) {
                if (record.keyWords.equals(keywords)) {
                   updateBean=record;
                    record.createTime = System.currentTimeMillis();
                }
            }
            sortLocalRecord();
            if (localAdapter!=null){
                localAdapter.notifyDataSetChange();
            }
            if (updateBean!=null){
                updateRecordDb(updateBean);
            }
        }
    }

    private void updateRecordDb(final SearchRecordBean updateBean) {
        ThreadMananger.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                SearchDbManager.getManager(MyApplication.getContext()).updateRecord(updateBean);
            }
        });
    }

    /**
     * Linear scan with exact, case-sensitive equals; a null or empty list gives false. Each
     * record's keyWords must be non-null or the comparison throws.
     */
    private boolean checkExitInLocal(String keywords) {
        // 在内存记录中查找，确认已存
        if (localRecord != null && localRecord.size() > 0) {
            for (SearchRecordBean record : localRecord) {
                if (record.keyWords.equals(keywords)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initSuccessView() {
        // Reads the inherited view field set by getSuccessView, so that method must run first.
        tag_recommend = ((WLTagView)view. findViewById(R.id.tag_recommend));
        tag_record = ((WLTagView)view. findViewById(R.id.tag_record));
    }

    @Override
    public View getSuccessView() {
        // Keeps the inflated layout in the inherited view field for initSuccessView.
        view = CommonUtil.inflateView(R.layout.fragment_search);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }

    private SearchRecordHolder createRecordHolder() {
        View itemView = CommonUtil.inflateView(R.layout.item_search_record);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Each history item gets wrap-content size with 5dp left and right margins and 7dp top and
        // bottom margins, converted to pixels, as FlexboxLayout params.
        layoutParams.setMargins(ScreenUtils.dp2px(MyApplication.getContext(), 5),ScreenUtils.dp2px(MyApplication.getContext(), 7),ScreenUtils.dp2px(MyApplication.getContext(), 5), ScreenUtils.dp2px(MyApplication.getContext(), 7));
        itemView.setLayoutParams(layoutParams);
        SearchRecordHolder holder = new SearchRecordHolder(itemView);
        return holder;
    }
    private SearchRecommendHolder createRecommendHolder() {
        // Same spacing as the history items; the cast requires this layout's root to be a
        // TextView.
        TextView itemView = (TextView) CommonUtil.inflateView(R.layout.item_search_recommen);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dp2px(MyApplication.getContext(), 5),ScreenUtils.dp2px(MyApplication.getContext(), 7),ScreenUtils.dp2px(MyApplication.getContext(), 5), ScreenUtils.dp2px(MyApplication.getContext(), 7));
        itemView.setLayoutParams(layoutParams);
        SearchRecommendHolder holder = new SearchRecommendHolder(itemView);
        return holder;
    }
}
