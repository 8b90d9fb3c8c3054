/*
 * Paged comment list for one article; setAid must be called before loading so each request carries
 * the article id. requestDataFromNet first obtains a server timestamp, then sends a GET for one
 * page of comments, and the base list fragment routes the response to getFirstData or getMoreData.
 * A matching send-success event posted on the Otto bus triggers a fresh reload.
 */
package gwy.lorratix.news.fragment;

import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.base.fragment.BaseListFragment;
import gwy.lorratix.news.adapter.ArticleCommentListAdapter;
import gwy.lorratix.news.bean.ArticleComment;
import gwy.lorratix.news.bean.ArticleCommentInfo;
import gwy.lorratix.news.bus.ArticleCommentBus;

import java.util.Map;

/**
 * 文章评论列表
 */

public class ArtcicleCommentListFragment extends BaseListFragment<ArticleComment, ArticleCommentInfo> {

    private String aid;

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return new ArticleCommentListAdapter(getContext(), BaseRecyclerAdapter.MODE.HAS_MORE, onLoadMoreCallBack);
    }

    @Override
    public Map<String, String> getMap(boolean isFirtsLoad, boolean isFresh) {
        // The page number comes from the base class using the first-load and refresh flags; the
        // keys here are page and page_count, unlike pageNum and pageSize in the category list.
        commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("aid", aid);
        commonParamsMap.put("page", String.valueOf(getPageNum(isFirtsLoad, isFresh)));
        commonParamsMap.put("page_count", String.valueOf(getPageSize()));
        return commonParamsMap;
    }

    @Override
    public void getFirstData(ArticleComment data) {
        // The first page replaces dataList; fewer rows than a full page (say 7 when the page size
        // is 10) means no further page, so loading is marked complete.
        if (data.comments.size() > 0) {
            dataList = data.comments;
            loadListData();
            if (data.comments.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showNoneDataTipView(true);
        }
    }

    @Override
    public void getMoreData(ArticleComment data) {
        // Later pages are appended; an empty page also ends paging.
        if (data.comments.size() > 0) {
            dataList.addAll(data.comments);
            loadListData();
            if (data.comments.size() < getPageSize()) {
                showLoadComplete();
            }
        } else {
            showLoadComplete();
        }
    }

    @Override
    public void requestDataFromNet(final boolean isFirtsLoad, final boolean isFresh) {
        // The base class step runs first, then the timestamp fetch; the actual comment request is
        // sent only inside the timestamp callback.
        super.requestDataFromNet(isFirtsLoad, isFresh);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getMap(isFirtsLoad, isFresh);
                // The server timestamp is added as _t_ to a newly built parameter map.
                map.put("_t_", time);
                getHttpHelper()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(ArticleComment.class)
                        .url("https://api.newsapp.example/info/article/comment_list")
                        .method(HttpMethod.GET)
                        .params(map)
                        .callback(getRequestCallBack(isFirtsLoad, isFresh))
                        .build()
                        .execute();
            }
        }, "https://api.newsapp.example/initial", getMap(isFirtsLoad, isFresh));
    }

    @Subscribe
    public void onDataChanged(ArticleCommentBus articleCommentBus) {
        // Only the exact text 发送成功 triggers a reload; null events and empty or other messages are
        // ignored.
        if (articleCommentBus != null && !TextUtils.isEmpty(articleCommentBus.getArticleMessage()) && articleCommentBus
                .getArticleMessage().equals("发送成功")) {
            requestDataFromNet(false, true);
        }
    }
}
