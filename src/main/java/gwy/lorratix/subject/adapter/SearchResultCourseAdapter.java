/*
 * List-or-grid adapter over search videos. Each position's row data is read straight from the base
 * class's data list, and each call for a holder builds a new SearchResultCourseHolder on the
 * activity.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;

import com.lorratix.baselib.ui.BaseListAndGuidAdapter;
import com.lorratix.baselib.ui.BaseListViewHolder;

import gwy.lorratix.subject.bean.SearchVideo;
import gwy.lorratix.subject.holder.SearchResultCourseHolder;

import java.util.List;

public class SearchResultCourseAdapter extends BaseListAndGuidAdapter<SearchVideo> {
    public SearchResultCourseAdapter(Activity activity, List<SearchVideo> data) {
        super(activity, data);
    }

    @Override
    public SearchVideo getHolderData(int position) {
        return data.get(position);
    }

    @Override
    public BaseListViewHolder<SearchVideo> getHolder(int position) {
        SearchResultCourseHolder holder = new SearchResultCourseHolder(mActivity);

        return holder;
    }
}
