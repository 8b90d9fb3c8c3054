package gwy.lorratix.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.course.bean.CourseInfoOld;
import gwy.lorratix.mine.holder.RecordHolder;

/**
 * 最近观看的课程列表
 */
public class RecordListAdapter extends BaseRecyclerAdapter<CourseInfoOld> {

    public RecordListAdapter(Context context, MODE mode, OnLoadMoreCallBack callBack) {
        super(context, mode, callBack);
    }

    @Override
    public BaseViewHolder<CourseInfoOld> getItemHolder(int viewType, ViewGroup parent) {
        return new RecordHolder(ViewUtils.inflate(R.layout.list_item_record, parent));
    }
}
