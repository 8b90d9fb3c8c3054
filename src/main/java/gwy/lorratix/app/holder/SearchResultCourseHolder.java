/*
 * Fills one search-result row for a video from a SearchVideo: cover and source course from
 * course_info, the video name, the watched state and a played/total time line. initView inflates
 * the layout and caches the six child views. refreshView only writes into those views, so initView
 * must have run first, and refreshView draws nothing when mData is null.
 */
package gwy.lorratix.app.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.ui.BaseListViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SearchVideo;
import gwy.lorratix.app.utils.CommonUtil;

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
        if (mData != null) {
            // A missing course_info leaves the cover and source line as they were, and the rest of
            // the row is still filled.
            if (mData.course_info != null) {
                Glide.with(mActivity).load(mData.course_info.course_cover).into(iv_course_cover);
                // Only the course name sits inside the bold, colored font tags, so it stands out
                // after the fixed prefix.
                tv_source_course.setText(Html.fromHtml("来自课程<font color=\"#de704f\"><B>" + mData.course_info.course_name + "</B></font>"));
            }
            tv_course_name.setText(mData.video_name);
            // Only a beyondTime of exactly 0 counts as unwatched. Any other value, e.g. 125, shows
            // the watched icon and the gray text.
            if (mData.beyondTime == 0) {
                iv_watch_status.setVisibility(View.GONE);
                tv_watch_status.setTextColor(Color.parseColor("#FFBC42"));
                tv_watch_status.setText("未观看");
            } else {
                iv_watch_status.setVisibility(View.VISIBLE);
                tv_watch_status.setTextColor(Color.parseColor("#CCCCCC"));
                tv_watch_status.setText("已观看");
            }
            // Both values go through CommonUtil.secToTime and are joined with a slash, played time
            // first.
            tv_watch_time.setText(CommonUtil.secToTime(mData.beyondTime) +"/"+CommonUtil.secToTime(mData.duration));
        }
    }
}
