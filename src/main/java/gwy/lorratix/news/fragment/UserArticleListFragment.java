/*
 * Paged list of the current user's collected articles. The user id is read from the app cache on
 * every request. A server timestamp is fetched first, then the page is loaded with a GET and
 * handled by getFirstData or getMoreData. Rows use ArticleListAdapter with swiping turned on, and
 * an ArticleBus event removes one row by its position.
 */
package gwy.lorratix.news.fragment;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.news.adapter.ArticleListAdapter;
import gwy.lorratix.news.bean.ArticleInfo;
import gwy.lorratix.news.bean.UserArticleBean;
import gwy.lorratix.news.bus.ArticleBus;

import java.util.Map;

/**
 * 用户收藏文章列表展示
 */

@SuppressWarnings("rawtypes")
public class UserArticleListFragment extends BaseListFragment<UserArticleBean, ArticleInfo> {

    @Override
    public BaseRecyclerAdapter getAdapter() {
        ArticleListAdapter articleListAdapter = new ArticleListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE,
                onLoadMoreCallBack);
        // Set before the adapter builds any holder, so every article row gets the swipe flag.
        articleListAdapter.setSwipeSwith(true);
        return articleListAdapter;
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // The user id comes from the cache key User_Id, with the default given when the key is
        // absent.
        commonParamsMap.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("page_count", String.valueOf(getPageSize()));
        commonParamsMap.put("page", getPageNum(isFirtsLoad, isFresh));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(UserArticleBean data) {
        // The first page replaces dataList; with a page size of 10, receiving 4 marks loading
        // complete.
        if (data.articles.size() > 0) {
            dataList = data.articles;
            loadListData();
            if (data.articles.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(UserArticleBean data) {
        if (data.articles.size() > 0) {
            // Later pages are appended; an empty page ends paging.
            dataList.addAll(data.articles);
            loadListData();
            if (data.articles.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showLoadComplete();
        }

    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        // The base request step runs first; the real request waits for the timestamp callback.
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                map.put("_t_", time);
                // Uses DATA_FROM_NET for every load, first or later.
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(UserArticleBean.class)
                        .url("https://api.newsapp.example/info/article/collect/list")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build()
                        .execute();
            }
        }, "https://api.newsapp.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Subscribe
    public void onItemDelete(ArticleBus articleBus) {
        // Ignored when the list is already empty; otherwise the row at the posted position is
        // removed and the list redrawn.
        if (dataList.size() > 0) {
            dataList.remove(articleBus.getArticlePos());
            loadListData();
            // Deleting the last row switches the view to the empty-data tip.
            if (dataList.size() == 0) {
                showNoneDataTipView(true);
            }
        }
    }
}
