/*
 * Recycler adapter over search videos whose item count also takes in a separately supplied list of
 * subject results.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.subject.bean.SearchSubjectData;
import gwy.lorratix.subject.bean.SearchVideo;

import java.util.List;

public class SearchResultAdapter extends BaseRecyclerAdapter<SearchVideo> {

    private List<SearchSubjectData> searchSubjectData;

    public void setSearchSubjectData(List<SearchSubjectData> searchSubjectData) {
        this.searchSubjectData = searchSubjectData;
    }

    public SearchResultAdapter(Context mContext, MODE _mode) {
        super(mContext, _mode);
    }

    @Override
    public int getCount() {
        // With both lists non-empty the count is videos plus subjects plus one, so 3 videos and 5
        // subjects give 9. With only subjects it is subjects plus one. Otherwise the base
        // adapter's own count is used.
        int c = 0;
        //双listView
        if (tData != null && tData.size() > 0 && searchSubjectData != null && searchSubjectData.size() > 0) {
            c = tData.size() + searchSubjectData.size() + 1;
            //仅题目
        } else if ((tData == null || tData.size() == 0) && (searchSubjectData != null && searchSubjectData.size() > 0)) {
            c = searchSubjectData.size() + 1;
        } else {
            c = super.getCount();
        }
        return c;
    }

    @Override
    public BaseViewHolder<SearchVideo> getItemHolder(int viewType, ViewGroup parent) {
        return null;
    }
}
