/*
 * Recycler adapter over UserRanck entries. Every row, whatever its view type, is a
 * WeeklyRankUserHolder built on a view inflated from item_weekly_rank into the parent.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.UserRanck;
import gwy.lorratix.app.holder.WeeklyRankUserHolder;
import gwy.lorratix.app.utils.CommonUtil;

/**
 * 每日排行 ，每周排行Adapter
 */
public class WeeklyRankUserAdapter extends BaseRecyclerAdapter<UserRanck> {

    public WeeklyRankUserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<UserRanck> getItemHolder(int viewType, ViewGroup parent) {
        View view = CommonUtil.inflateView(parent, R.layout.item_weekly_rank);
        // A new holder is created per call, and binding each entry is left to the holder and the
        // base class.
        return new WeeklyRankUserHolder(view);
    }


}
