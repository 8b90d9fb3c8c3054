/*
 * Shows ThemeInfo items in a list through BaseRecyclerAdapter, which takes the mode and load-more
 * callback, with every row drawn by a TopicHolder.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.ThemeInfo;
import gwy.lorratix.app.holder.TopicHolder;
import gwy.lorratix.app.utils.CommonUtil;

public class TopicListAdapter extends BaseRecyclerAdapter<ThemeInfo> {

    public TopicListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public BaseViewHolder getItemHolder(int type, ViewGroup parent) {
        // Ignores the view type: every row uses the same list_item_theme layout.
        return new TopicHolder(CommonUtil.inflateView(parent, R.layout.list_item_theme));
    }
}
