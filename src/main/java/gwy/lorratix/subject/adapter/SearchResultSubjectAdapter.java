/*
 * Paged recycler adapter for subject search results. The load-more callback is handed to the base
 * class, and each item holder is a SearchResultSubjectHolder over the item_search_result_subject
 * layout, inflated into the parent.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.SearchSubjectData;
import gwy.lorratix.subject.holder.SearchResultSubjectHolder;

public class SearchResultSubjectAdapter extends BaseRecyclerAdapter<SearchSubjectData> {
    public SearchResultSubjectAdapter(Context mContext, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(mContext, mode, loadMoreCallback);
    }

    @Override
    public BaseViewHolder<SearchSubjectData> getItemHolder(int viewType, ViewGroup parent) {
        SearchResultSubjectHolder holder = new SearchResultSubjectHolder(CommonUtil.inflateView(parent, R.layout.item_search_result_subject));
        return holder;
    }
}
