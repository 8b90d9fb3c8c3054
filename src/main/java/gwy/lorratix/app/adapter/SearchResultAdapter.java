/*
 * Search-result adapter that keeps SearchVideo rows in the base list and a separate
 * SearchSubjectData list set from outside. Its row count combines both lists.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.bean.SearchSubjectData;
import gwy.lorratix.app.bean.SearchVideo;

import java.util.List;

public class SearchResultAdapter extends BaseRecyclerAdapter<SearchVideo> {

	private List<SearchSubjectData> searchSubjectData;


	public SearchResultAdapter(Context context, MODE mode) {
		super(context, mode);
	}
	
	
	
	/**
	 * The list is stored by reference and is read by getCount on each call.
	 */
	public void setSearchSubjectData(List<SearchSubjectData> data){
		this.searchSubjectData = data;
	}

	@Override
	public int getCount() {
		// Example: 5 videos and 3 subjects give 5+3+1 = 9 rows. No videos and 3 subjects give 3+1
		// = 4 rows. With a null or empty subject list the base count is used, whatever the videos.
		if(tData!= null && tData.size() > 0 && (searchSubjectData != null  && searchSubjectData.size() > 0 )){
			return tData.size()+searchSubjectData.size() +1;
		}else if((tData == null || tData.size() ==0) && ( searchSubjectData != null  &&  searchSubjectData.size() > 0 )){
			return searchSubjectData.size() +1;
		}else{
			return super.getCount();
		}
	}

	@Override
	public BaseViewHolder<SearchVideo> getItemHolder(int viewType, ViewGroup parent) {
		return null;
	}

}
