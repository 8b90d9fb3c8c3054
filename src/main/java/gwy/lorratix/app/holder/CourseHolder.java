/*
 * Fills one course row from tData and position, which come from BaseViewHolder. initView caches
 * the row's views by id, and refreshView then rewrites every one of them on each bind so nothing
 * shown for an earlier course stays on a recycled row. After the content is filled, refreshView
 * sets the row's margins, swaps between the price block and the play button, and installs a click
 * listener that opens the course.
 */
package gwy.lorratix.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.example.utils.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.views.adapters.TeacherNameListAdapter;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.bean.CourseInfo;
import com.cyvirel.school.playerlib.player.views.StartView;

/**
 * Binds one course row; fields are looked up once in initView and refilled for each CourseInfo.
 */
public class CourseHolder extends BaseViewHolder<CourseInfo> {
    /**
     * All of these stay null until initView runs, so refreshView dereferences them only after
     * initView has filled them.
     */
    TextView title5;
    TextView classNumber5;
    TextView listenNumber5;
    TextView type5;
    TextView price5;
    TextView score5;
    SimpleDraweeView img5;
    RelativeLayout lessonLayout5;
    RecyclerView teacher5;
    View line5;
    TextView state5;
    StartView star5;
    LinearLayout priceLayout;

    public CourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        lessonLayout5.setVisibility(View.VISIBLE);
        title5.setText(tData.course_name);

        // The cover is loaded with rounded corners (radius argument 6) and fits inside the image
        // view without cropping.
        ImageUtils.commonImgLoadWithCorner(tData.course_cover, img5, 6, ScalingUtils.ScaleType.CENTER_INSIDE);

        // Without teachers the adapter is cleared so a recycled holder shows none.
        if (tData.teachers != null && tData.teachers.size() > 0) {
            // Type 2 sets a horizontal single-row staggered layout. It and a new adapter are set
            // again on every bind.
            ViewUtils.recyclerViewInit(MyApplication.getContext(), teacher5, 2);
            teacher5.setAdapter(new TeacherNameListAdapter(tData.teachers));
        } else {
            teacher5.setAdapter(null);
        }
        // A missing tag clears the text the recycled view had.
        if (tData.tag != null && tData.tag.name != null) {
            type5.setText(tData.tag.name);
        } else {
            type5.setText("");
        }

        // Always five stars; the numeric score is shown separately.
        star5.setStartCount(5);
        score5.setText(String.valueOf(tData.average_score));
        classNumber5.setText(String.valueOf(tData.video_num));
        // Only the subscriber count goes through StringUtils.formatNum; the other numbers are
        // shown with String.valueOf.
        listenNumber5.setText(StringUtils.formatNum(tData.subscribe_num));
        // Priced courses get this text again below. For bought or free courses it stays set but is
        // hidden with priceLayout.
        price5.setText(String.valueOf(tData.course_price));
        lessonLayout5.setBackgroundResource(R.drawable.bak_list_item_course_common);
        // The cast requires lessonLayout5 to be laid out directly in the RecyclerView; any other
        // layout params throw ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lessonLayout5.getLayoutParams();
        int margin = ScreenUtils.dp2px(MyApplication.getContext(), 10);
        // Only the first row gets a top margin, so 10 dp gaps between rows are not doubled.
        if (position == 0) {
            layoutParams.setMargins(margin, margin, margin, margin);
            lessonLayout5.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(margin, 0, margin, margin);
            lessonLayout5.setLayoutParams(layoutParams);
        }
        // INVISIBLE keeps the divider's space, so the row height does not change.
        line5.setVisibility(View.INVISIBLE);

        // Bought or free courses (price 0 or below) show the play button in place of the price.
        if (tData.buyState == 1 || tData.course_price <= 0) {
            // Both views get a visibility on every bind, so a recycled row never shows both the
            // price and the play button.
            priceLayout.setVisibility(View.GONE);
            state5.setVisibility(View.VISIBLE);
            state5.setBackgroundResource(R.mipmap.btn_list_play);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            state5.setVisibility(View.GONE);
            price5.setText(String.valueOf(tData.course_price));
        }
        // Each bind replaces the previous listener. tData is read at click time, so a click uses
        // the course bound last.
        lessonLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the course the same way, at index 0.
                if (tData.buyState == 1) {
                    IntentUtils.commonToCourse(tData.course_id, 0);
                } else {
                    IntentUtils.commonToCourse(tData.course_id, 0);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // Each id is looked up inside the row view passed in. An id missing from the layout gives
        // null here and a NullPointerException later in refreshView.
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
