/*
 * Fills a course card row from a CourseInfo: title, rounded cover, teacher-name list, tag text, a
 * five-star widget with the numeric score, video and subscriber counts, and price. The styling is
 * fixed for this list: the price block is hidden, the play-state badge is shown, the divider is
 * invisible, and the card margins depend on the row position. Tapping the card opens the course
 * through IntentUtils, and initView must bind the views before refreshView reads them.
 */
package gwy.lorratix.mine.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.TeacherNameListAdapter;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.course.bean.CourseInfo;
import com.cyvirel.school.playerlib.player.views.StartView;

public class UserCourseHolder extends BaseViewHolder<CourseInfo> {
    SimpleDraweeView img5;
    TextView title5;
    TextView type5;
    TextView classNumber5;
    TextView price5;
    LinearLayout priceLayout;
    RecyclerView teacher5;
    StartView star5;
    TextView score5;
    TextView listenNumber5;
    RelativeLayout lessonLayout5;
    View line5;
    TextView state5;

    public UserCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        // Visibility and every text are set on each refresh, because the holder is reused for
        // other courses.
        lessonLayout5.setVisibility(View.VISIBLE);
        title5.setText(tData.course_name);

        ImageUtils.commonImgLoadWithCorner(tData.course_cover, img5, 6);

        // With no teachers the list is cleared, so a recycled row shows none.
        if (tData.teachers != null&&tData.teachers.size()>0) {
            // A new TeacherNameListAdapter is built on every refresh, replacing the one left from
            // the previously bound course.
            ViewUtils.recyclerViewInit(MyApplication.getContext(), teacher5, 2);
            teacher5.setAdapter(new TeacherNameListAdapter(tData.teachers));
        } else {
            teacher5.setAdapter(null);
        }

        // Without a tag name the type text is cleared.
        if (tData.tag != null && tData.tag.name != null){
            type5.setText(tData.tag.name);
        } else {
            type5.setText("");
        }
        // The star widget always gets 5, whatever average_score is. The score shows only as the
        // text next to it.
        star5.setStartCount(5);
        // Numeric fields go through String.valueOf with no formatting, so they appear exactly as
        // Java prints each field's value.
        score5.setText(String.valueOf(tData.average_score));
        classNumber5.setText(String.valueOf(tData.video_num));
        listenNumber5.setText(String.valueOf(tData.subscribe_num));
        price5.setText(String.valueOf(tData.course_price));

        //设置布局样式
        lessonLayout5.setBackgroundResource(R.drawable.bak_list_item_course_common);
        // The cast assumes this layout is the item view attached directly to the RecyclerView.
        // Layout params of any other type would throw ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lessonLayout5.getLayoutParams();
        // 10dp is converted to pixels once and reused for every side.
        int size = ScreenUtils.dp2px(MyApplication.getContext(), 10.0F);
        // Only the first row gets a top margin. Later rows use 0, so the gap between two cards is
        // the previous card's bottom margin alone, 10dp rather than 20dp. Both branches set all
        // four margins because a recycled holder may still carry row 0's top margin.
        if (position == 0) {
            layoutParams.setMargins(size, size, size, size);
            lessonLayout5.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(size, 0, size, size);
            lessonLayout5.setLayoutParams(layoutParams);
        }

        // INVISIBLE keeps the divider's space in the layout, while GONE removes the price block
        // entirely. state5 with the play background takes the price's place.
        line5.setVisibility(View.INVISIBLE);
        priceLayout.setVisibility(View.GONE);
        state5.setVisibility(View.VISIBLE);
        state5.setBackgroundResource(R.mipmap.btn_list_play2);

        lessonLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads tData at click time, so it opens the course currently bound
                // to this holder.
                IntentUtils.commonToCourse(tData.course_id, 1);
            }
        });
    }

    @Override
    public void initView(View view) {
        title5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_title);
        classNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_classNumber);
        listenNumber5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_listenNumber);
        type5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_type);
        price5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_price);
        img5 = (SimpleDraweeView) view.findViewById(R.id.iv_choiseCourse5_img);
        score5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_score);
        star5 = (StartView) view.findViewById(R.id.sv_choiseCourse5_star);
        lessonLayout5 = (RelativeLayout) view.findViewById(R.id.rl_choiseCourse5_layout);
        teacher5 = (RecyclerView) view.findViewById(R.id.rv_choiseCourse5_teacher);
        line5 = view.findViewById(R.id.view_choiseCourse5_line);
        state5 = (TextView) view.findViewById(R.id.tv_choiseCourse5_state);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_choiseCourse5_price);
    }
}
