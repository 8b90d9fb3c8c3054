/*
 * Adapter for article lists with two kinds of row. Articles with show_top_data equal to 1 become
 * NewsHeaderHolder rows, and all others become ArticleHolder rows. A swipe flag set on the adapter
 * is copied into each ArticleHolder when that holder is created.
 */
package gwy.lorratix.news.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.news.bean.ArticleInfo;
import gwy.lorratix.news.holder.ArticleHolder;
import gwy.lorratix.news.holder.NewsHeaderHolder;

/**
 * 首页或者文章列表Adapter
 */

public class ArticleListAdapter extends BaseRecyclerAdapter<ArticleInfo> {
    private static final int VIEW_TYPE_PIC = 110;
    private static final int VIEW_TYPE_NOR = 111;
    private boolean swipeSwith = false;

    public ArticleListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public int getItemType(int position) {
        // Example: show_top_data 1 gives 110, the header layout; 0 or any other value gives 111, a
        // normal article row.
        return tData.get(position).show_top_data == 1 ? VIEW_TYPE_PIC : VIEW_TYPE_NOR;
    }

    public void setSwipeSwith(boolean swipeSwith) {
        this.swipeSwith = swipeSwith;
    }

    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup parent) {
        if (viewType == VIEW_TYPE_PIC) {
            return new NewsHeaderHolder(CommonUtil.inflateView(parent, R.layout.item_news_header));
        } else {
            ArticleHolder articleHolder = new ArticleHolder(CommonUtil.inflateView(R.layout.list_item_article));
            // The flag is copied when the holder is created, so setSwipeSwith must run before rows
            // are built; holders created earlier keep the old value.
            articleHolder.setSwipeSwith(swipeSwith);
            return articleHolder;
        }
    }
}
