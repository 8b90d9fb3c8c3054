/*
 * Fills one course row of a recycler list from a CourseInfo. initView looks up the child views
 * once. refreshView then writes the title, cover, teacher names, tag, score, lesson count,
 * subscriber count, and either the play badge or the price from tData. Finally it sets the row's
 * click to open the course. refreshView uses every view found by initView without null checks, so
 * the row layout must contain all the ids that initView looks up.
 */
package gwy.lorratix.subject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.views.adapters.TeacherNameListAdapter;
import gwy.lorratix.app.utils.ImageUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.course.bean.CourseInfo;
import com.cyvirel.school.playerlib.player.views.StartView;

/**
 * Holder for one course row; the views are package-private fields filled by initView.
 */
public class CourseHolder extends BaseViewHolder<CourseInfo> {


    TextView title5;

    TextView type5;
    TextView state5;

    StartView star5;
    TextView score5;

    RecyclerView teacher5;

    SimpleDraweeView img5;

    RelativeLayout lessonLayout5;

    View line5;

    LinearLayout priceLayout;
    TextView classNumber5, price5, listenNumber5;

    public CourseHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void refreshView() {
        // The row is made visible on every bind, whatever state the reused view was left in.
        lessonLayout5.setVisibility(View.VISIBLE);
        title5.setText(tData.course_name);
        ImageUtils.commonImgLoadWithCorner(tData.course_cover, img5,6);


        if (tData.teachers != null && tData.teachers.size() > 0) {
            // The teacher list is rebound only when the course has teachers; otherwise the
            // list is cleared.
            ViewUtils.recyclerViewInit(MyApplication.getContext(), teacher5, 2);
            // A new adapter is built on each bind, so the names always belong to the current
            // course.
            teacher5.setAdapter(new TeacherNameListAdapter(tData.teachers));
        } else {
            // Clearing the adapter keeps a recycled row from showing the previous course's
            // teachers.
            teacher5.setAdapter(null);
        }

        // The tag view is hidden when either the tag or its name is null.
        if (tData.tag != null && tData.tag.name != null) {
            type5.setText(tData.tag.name);
            type5.setVisibility(View.VISIBLE);
        } else type5.setVisibility(View.GONE);


        // The star view always gets the constant 5, whatever average_score holds; the score
        // appears only as text.
        star5.setStartCount(5);
        score5.setText(String.valueOf(tData.average_score));

        //课时 听课
        classNumber5.setText(String.valueOf(tData.video_num));
        listenNumber5.setText(String.valueOf(tData.subscribe_num));


        lessonLayout5.setBackgroundResource(R.drawable.common_ripple_bg_list);



        // A bought course (buyState 1) or a free one (price 0 or below) shows the play badge and
        // hides the price. For example, price 0 with buyState 0 still shows the badge.
        if (tData.buyState==1||tData.course_price<=0) {
            state5.setVisibility(View.VISIBLE);
            state5.setBackgroundResource(R.mipmap.btn_list_play2);
            priceLayout.setVisibility(View.GONE);
        } else {
            state5.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            price5.setText(String.valueOf(tData.course_price));
        }

        // A fresh listener is set per bind and reads tData when clicked. The second argument is 1
        // only for buyState 1, so a free course that has not been bought passes 0.
        lessonLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tData.buyState==1)IntentUtils.commonToCourse(tData.course_id, 1);
                else IntentUtils.commonToCourse(tData.course_id, 0);
            }
        });



    }

    @Override
    public void initView(View view) {


        // Each lookup is cast to the widget type refreshView expects for that id.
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
