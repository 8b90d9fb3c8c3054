/*
 * Recycler adapter for article comments: every row, whatever its view type, is an
 * ArticleCommentHolder inflated from list_item_discovery_comment under the parent, while the
 * paging mode and load-more callback go unchanged to BaseRecyclerAdapter.
 */
package gwy.lorratix.news.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.news.bean.ArticleCommentInfo;
import gwy.lorratix.news.holder.ArticleCommentHolder;

/**
 * 文章评论列表Adapter
 */
public class ArticleCommentListAdapter extends BaseRecyclerAdapter<ArticleCommentInfo> {

    public ArticleCommentListAdapter(Context context, MODE mode,
                                     OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public BaseViewHolder getItemHolder(int viewType, ViewGroup parent) {
        return new ArticleCommentHolder(CommonUtil.inflateView(parent, R.layout
                .list_item_discovery_comment));
    }
}
