/*
 * Recycler adapter for SearchSubjectData that passes its mode and load-more callback to the base
 * class. It gives every row a SearchResultSubjectHolder inflated from item_search_result_subject
 * into the parent.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SearchSubjectData;
import gwy.lorratix.app.holder.SearchResultSubjectHolder;
import gwy.lorratix.app.utils.CommonUtil;

public class SearchResultSubjectAdapter extends
		BaseRecyclerAdapter<SearchSubjectData> {


	public SearchResultSubjectAdapter(Context context,
			MODE mode, OnLoadMoreCallBack moreCallBack) {
		// The callback is only forwarded here; this class does not call it itself.
		super(context, mode, moreCallBack);
	}


	@Override
	public BaseViewHolder<SearchSubjectData> getItemHolder(int viewType, ViewGroup parent) {
		SearchResultSubjectHolder holder=new SearchResultSubjectHolder(
				CommonUtil.inflateView(parent,
						R.layout.item_search_result_subject));
		return holder;
	}

}
