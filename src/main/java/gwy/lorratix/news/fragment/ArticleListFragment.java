/*
 * Paged article list for one news category, with one instance per pager page. NewsFragmentAdapter
 * gives it a category id and a pager position. A NewsRefreshBean on the Otto bus can replace that
 * id with the one at the same position and force a fresh reload. If the event arrives before the
 * views exist, needUpdateData defers the reload until the first page has been shown. Each request
 * fetches a server timestamp first, then sends a GET for the category's articles.
 */
package gwy.lorratix.news.fragment;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.bean.NewsRefreshBean;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.news.adapter.ArticleListAdapter;
import gwy.lorratix.news.bean.ArticleInfo;
import gwy.lorratix.news.bean.NewsSingle;

import java.util.Map;

/**
 * 首页、文章列表碎片
 */
@SuppressWarnings("rawtypes")
public class ArticleListFragment extends BaseListFragment<NewsSingle, ArticleInfo> {
    private int category_id = 0;
    /**
     * Set when a refresh event arrives before mSuccessView or swipeRefreshLayout exist; it is
     * consumed once in getFirstData.
     */
    private boolean needUpdateData = false;
    /**
     * Index of this page in the pager, used to find this fragment's category in refresh events.
     */
    private int position;

    @Override
    public BaseRecyclerAdapter getAdapter() {
        ArticleListAdapter articleListAdapter = new ArticleListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE,
                onLoadMoreCallBack);
        return articleListAdapter;
    }

    /**
     * 是否需要更新数据
     */
    @Subscribe
    public void refreshData(NewsRefreshBean refresh) {
        // Example: at position 2, a list of three categories gives categories.get(2).id, while a
        // list of two categories causes the event to be ignored.
        if (refresh != null && refresh.news != null && refresh.news.categories.size() > position) {
            category_id = refresh.news.categories.get(position).id;
            if (mSuccessView != null && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                requestDataFromNet(false, true);
            } else {
                needUpdateData = true;
            }
        }
    }

    public void setCategory_id(int category_id, int position) {
        this.category_id = category_id;
        this.position = position;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // The keys here are pageNum, pageSize and category_id; category_id stays 0 until
        // setCategory_id or a refresh event sets it.
        commonParamsMap.put("pageNum", getPageNum(isFirtsLoad, isFresh));
        commonParamsMap.put("pageSize", String.valueOf(getPageSize()));
        commonParamsMap.put("category_id", String.valueOf(category_id));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(NewsSingle data) {
        if (data.category != null && data.category.articles != null
                && data.category.articles.size() > 0) {
            dataList = data.category.articles;
            loadListData();
            // dataList is the page just received, so fewer items than the page size means there is
            // nothing more to load.
            if (dataList.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
        // A refresh deferred by refreshData runs after the first page, and only if the views now
        // exist; otherwise the flag is just cleared.
        if (needUpdateData) {
            needUpdateData = false;
            if (mSuccessView != null && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                requestDataFromNet(false, true);
            }
        }
    }

    @Override
    public void getMoreData(NewsSingle data) {
        if (data != null && data.category != null && data.category.articles != null
                && data.category.articles.size() > 0) {
            dataList.addAll(data.category.articles);
            loadListData();
            if (data.category.articles.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            // A null, empty or missing page ends paging.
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
                // The first load uses DATA_UPDATE_CACHE, while later loads and refreshes use
                // DATA_FROM_NET.
                getHttpHelper()
                        .dataMode(isFirtsLoad ? DataMode.DATA_UPDATE_CACHE : DataMode.DATA_FROM_NET)
                        .clazz(NewsSingle.class)
                        .url("https://api.newsapp.example/api/information/v5/article_list/by_category")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build()
                        .execute();
            }
        }, "https://api.newsapp.example/initial", getMap(isFirtsLoad, isFresh));
    }
}
