/*
 * Supplies the row holder for a user's course list on top of BaseRecyclerAdapter, which takes the
 * mode and the load-more callback in its constructor. Every view type gets a UserCourseHolder
 * inflated from the same layout.
 */
package gwy.lorratix.course.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.course.bean.CourseInfo;
import gwy.lorratix.mine.holder.UserCourseHolder;

public class UserCourseAdapter extends BaseRecyclerAdapter<CourseInfo> {

    public UserCourseAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    @Override
    public BaseViewHolder<CourseInfo> getItemHolder(int type, ViewGroup parent) {
        // type is ignored, so every row uses this one layout and holder.
        UserCourseHolder userCourseHolder = new UserCourseHolder(CommonUtil.inflateView(parent, R.layout.list_item_choise_4_course_type_5));
        return userCourseHolder;
    }
}
