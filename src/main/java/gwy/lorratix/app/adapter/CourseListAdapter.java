/*
 * Supplies the shared paged list base with one row type: each CourseInfo is shown by a
 * CourseHolder built on the type-5 course layout.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.holder.CourseHolder;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.bean.CourseInfo;

/**
 * 推荐 —— 共用-类型5
 */
public class CourseListAdapter extends BaseRecyclerAdapter<CourseInfo>{


    public CourseListAdapter(Context mContext, MODE mode, OnLoadMoreCallBack onLoadMoreCallBack) {
        super(mContext, mode, onLoadMoreCallBack);
    }

    @Override
    public BaseViewHolder<CourseInfo> getItemHolder(int viewType, ViewGroup parent) {
        // viewType is ignored, so every row uses this one layout; inflating against parent lets
        // the row take its layout parameters.
        return new CourseHolder(CommonUtil.inflateView(parent, R.layout.list_item_choise_4_course_type_5));
    }
}
