/*
 * List/grid adapter over a SearchVideo list passed in by the caller. Each position's data is read
 * straight from that list and shown by a new SearchResultCourseHolder built on the activity.
 */
package gwy.lorratix.app.adapter;

import android.app.Activity;

import com.lorratix.baselib.ui.BaseListAndGuidAdapter;
import com.lorratix.baselib.ui.BaseListViewHolder;

import gwy.lorratix.app.bean.SearchVideo;
import gwy.lorratix.app.holder.SearchResultCourseHolder;

import java.util.List;

public class SearchResultCourseAdapter extends BaseListAndGuidAdapter<SearchVideo> {

    public SearchResultCourseAdapter(Activity mActivity,
                                     List<SearchVideo> data) {
        super(mActivity, data);
    }

    @Override
    public SearchVideo getHolderData(int position) {
        // There is no bounds check, so position must lie within data or List.get throws.
        return data.get(position);
    }

    @Override
    public BaseListViewHolder<SearchVideo> getHolder(int position) {
        // A fresh holder is built on every call, and the position is not used.
        SearchResultCourseHolder holder = new SearchResultCourseHolder(mActivity);
        return holder;
    }

}
