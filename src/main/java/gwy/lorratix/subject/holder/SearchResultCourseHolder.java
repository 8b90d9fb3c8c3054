/*
 * Builds and fills one course-video search result for a list adapter. initView inflates
 * item_search_result_course and caches its views. refreshView then copies the bound SearchVideo
 * into those views and loads the cover with Glide against the holder's activity.
 */
package gwy.lorratix.subject.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import gwy.lorratix.app.utils.TimeUtils;
import com.lorratix.baselib.ui.BaseListViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.SearchVideo;

public class SearchResultCourseHolder extends BaseListViewHolder<SearchVideo> {

    private TextView tv_source_course;
    private TextView tv_course_name;
    private TextView tv_watch_status;
    private TextView tv_watch_time;
    private ImageView iv_course_cover;
    private ImageView iv_watch_status;

    public SearchResultCourseHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View initView() {
        View view = CommonUtil.inflateView(R.layout.item_search_result_course);
        tv_source_course = (TextView) view.findViewById(R.id.tv_source_course);
        tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
        tv_watch_status = (TextView) view.findViewById(R.id.tv_watch_status);
        tv_watch_time = (TextView) view.findViewById(R.id.tv_watch_time);
        iv_course_cover = (ImageView) view.findViewById(R.id.iv_course_cover);
        iv_watch_status = (ImageView) view.findViewById(R.id.iv_watch_status);
        return view;
    }

    @Override
    public void refreshView() {
        // A null item leaves the row exactly as it was.
        if (mData != null) {
            // The cover and source line come from course_info. When it is null they are not
            // touched and keep whatever the view held before.
            if (mData.course_info != null){
                Glide.with(mActivity).load(mData.course_info.course_cover).into(iv_course_cover);
                // The course name is wrapped in a bold, coloured font tag and parsed by
                // Html.fromHtml, so any markup inside the name is interpreted as well.
                tv_source_course.setText(Html.fromHtml("来自课程"+
                        "<font color=\"#de704f\"><B>"+mData.course_info.course_name+"</B></font>"));
            }
            tv_course_name.setText(mData.video_name);
            // Watch status depends on beyondTime alone. A value of 0 shows 未观看 in yellow with the
            // status icon hidden; any other value shows 已观看 in grey with the icon visible.
            if (mData.beyondTime == 0){
                iv_watch_status.setVisibility(View.GONE);
                tv_watch_status.setTextColor(Color.parseColor("#FFBC42"));
                tv_watch_status.setText("未观看");
            }else {
                iv_watch_status.setVisibility(View.VISIBLE);
                tv_watch_status.setTextColor(Color.parseColor("#CCCCCC"));
                tv_watch_status.setText("已观看");
            }
            // Shows watched time over total time, with both values in seconds passed through
            // TimeUtils.secToTime.
            tv_watch_time.setText(TimeUtils.secToTime(mData.beyondTime)+"/"+TimeUtils.secToTime(mData.duration));
        }
    }
}
