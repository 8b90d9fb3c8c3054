/*
 * Recycler adapter for a user's CourseInfo list that forwards its mode and load-more callback to
 * the base class. It shows every row with a UserCourseHolder inflated from
 * list_item_choise_4_course.
 */
package gwy.lorratix.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.holder.UserCourseHolder;
import gwy.lorratix.app.utils.CommonUtil;

public class UserCourseAdapter extends
		BaseRecyclerAdapter<CourseInfo> {

	public UserCourseAdapter(Context context,
			MODE mode, OnLoadMoreCallBack moreCallBack) {
		super(context, mode, moreCallBack);
	}

	@Override
	public BaseViewHolder<CourseInfo> getItemHolder(int viewType, ViewGroup parent) {
		return new UserCourseHolder(CommonUtil.inflateView(parent,
				R.layout.list_item_choise_4_course));
	}

}
