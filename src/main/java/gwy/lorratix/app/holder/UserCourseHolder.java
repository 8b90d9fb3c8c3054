/*
 * Binds a CourseInfo into one row of a shared course-item layout that contains several variants.
 * initView looks up views for every variant, but refreshView shows only the fifth and hides the
 * first, third and fourth, along with the more row and the divider. It then fills in title, cover,
 * teachers, tag, score, counts and price, and a tap on the row opens LessonVideoActivity for the
 * course. refreshView reads tData, so it depends on the base holder having assigned data, and it
 * depends on initView having found every view it touches.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.utils.ConvertUtils;
import gwy.lorratix.app.views.CountDownView;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.adapters.TeacherNameListAdapter;

public class UserCourseHolder extends BaseViewHolder<CourseInfo> {

    /**
     * Hidden on every refresh together with line, so this row never shows its more entry or its
     * divider.
     */
    RelativeLayout more;
    View line;
    TextView price5;
    TextView price1;
    TextView price4;

    TextView title1;
    TextView title3;
    TextView title4;
    TextView title5;

    TextView type1;
    TextView type3;
    TextView type4;
    TextView type5;

    RecyclerView teachers1;
    RelativeLayout lessonLayout1;
    LinearLayout lessonLayout4;
    RelativeLayout lessonLayout3;
    RelativeLayout lessonLayout5;

    TextView classNumber1;
    TextView classNumber4;
    TextView classNumber5;
    TextView listenNumber1;
    TextView listenNumber4;
    TextView listenNumber5;
    ImageView state1;
    View lineSimple1;
    TextView tip1;
    LinearLayout typeLesson1;

    ImageView img3;
    TextView content3;
    RecyclerView teacher3;
    View lineSimple3;

    ImageView img4;
    TextView content4;
    TextView score4;
    StartView star4;
    CountDownView countDownTime;

    ImageView img5;
    TextView score5;
    StartView star5;
    RecyclerView teacher5;

    public UserCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
    // All four variant containers get their visibility set on each bind, so a recycled row never
    // keeps a variant that earlier data had shown.
    lessonLayout1.setVisibility(View.GONE);
    lessonLayout3.setVisibility(View.GONE);
    lessonLayout4.setVisibility(View.GONE);
    lessonLayout5.setVisibility(View.VISIBLE);

    title5.setText(tData.course_name);

    ViewUtils.commonSmallGlideLoad(tData.course_cover,img5,2,0);

    // The teacher list is set up only when at least one teacher exists. A null or empty list
    // clears any adapter teacher5 already had.
    if (tData.teachers != null && tData.teachers.size()>0){
        // recyclerViewInit runs on every bind that has teachers, not only the first, and then a
        // new adapter holding this course's teachers replaces any earlier one.
        ViewUtils.recyclerViewInit(MyApplication.getContext(),teacher5,2);
        teacher5.setAdapter(new TeacherNameListAdapter(tData.teachers,2));
    } else {
        teacher5.setAdapter(null);
    }

    // A missing tag hides the label, so no text from a previously bound course is left behind.
    if(tData.tag != null){
        type5.setVisibility(View.VISIBLE);
        type5.setText(tData.tag.name);
    }else {
        type5.setVisibility(View.GONE);
    }
    // Stars out of 5 for the score out of 10; the numeric score is shown separately below.
    star5.setStartCount(ConvertUtils.floatToInt(tData.average_score / 2));
    // Score, lesson count and subscriber count go through String.valueOf with no further
    // formatting.
    score5.setText(String.valueOf(tData.average_score));
    classNumber5.setText(String.valueOf(tData.video_num));
    listenNumber5.setText(String.valueOf(tData.subscribe_num));

       // buyState 1 replaces the price with a play-button background and empty text. Any other
       // value, including 0, shows the price after a yuan sign, written exactly as String.valueOf
       // renders the course_price field.
       if (tData.buyState == 1){
        price5.setBackgroundResource(R.mipmap.btn_list_play);
        price5.setText("");
       }else {
           price5.setBackgroundResource(R.drawable.bak_login_off);
           price5.setText("￥"+String.valueOf(tData.course_price));
       }
       more.setVisibility(View.GONE);
    line.setVisibility(View.GONE);

        // A fresh listener replaces the previous one on each bind. It reads tData when tapped, so
        // it uses the course bound to this holder at tap time, not the one from when the listener
        // was set.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getContext(), LessonVideoActivity.class);
                intent.putExtra("lessonId",tData.course_id);
                // fragType is always 1 here, whatever buyState holds, while UserSpaceCourseHolder
                // passes buyState instead.
                intent.putExtra("fragType", 1);
                // The activity is started through MyApplication.getContext() and not an Activity.
                // Android requires NEW_TASK to start an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        // Every variant's views are looked up, even those refreshView never fills. A missing id
        // leaves its field null, which matters only for the views refreshView touches: the four
        // variant containers, more, line and the fifth variant's views.
        more = (RelativeLayout) rootView.findViewById(R.id.ll_choiseCourse_more);
        line = rootView.findViewById(R.id.view_choiseCourse_line);
        title1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_title);
        classNumber1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_classNumber);
        listenNumber1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_listenNumber);
        type1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_type);
        price1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_price);
        teachers1 = (RecyclerView) rootView.findViewById(R.id.gv_choiseCourse1_teacherList);
        typeLesson1 = (LinearLayout) rootView.findViewById(R.id.ll_choiseCourse1_type);
        tip1 = (TextView) rootView.findViewById(R.id.tv_choiseCourse1_tips);
        state1 = (ImageView) rootView.findViewById(R.id.iv_choiseCourse1_state);
        lineSimple1 = rootView.findViewById(R.id.view_choiseCourse1_line2);

        lessonLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_choiseCourse1_layout);
        lessonLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_choiseCourse3_layout);
        title3 = (TextView) rootView.findViewById(R.id.tv_choiseCourse3_title);
        img3 = (ImageView) rootView.findViewById(R.id.iv_choiseCourse3_img);
        content3 = (TextView) rootView.findViewById(R.id.tv_choiseCourse3_content);
        type3 = (TextView) rootView.findViewById(R.id.tv_choiseCourse3_type);
        teacher3 = (RecyclerView) rootView.findViewById(R.id.tv_choiseCourse3_teachers);
        lineSimple3 = rootView.findViewById(R.id.view_choiseCourse_line3);

        title4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_title);
        classNumber4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_classNumber);
        listenNumber4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_listenNumber);
        type4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_type);
        price4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_price);
        img4 = (ImageView) rootView.findViewById(R.id.iv_choiseCourse4_img);
        score4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_score);
        star4 = (StartView) rootView.findViewById(R.id.sv_choiseCourse4_star);
        lessonLayout4 = (LinearLayout) rootView.findViewById(R.id.rl_choiseCourse4_layout);
        content4 = (TextView) rootView.findViewById(R.id.tv_choiseCourse4_content);
        countDownTime = (CountDownView) rootView.findViewById(R.id.cdv_choiseCourse4_countDownTime);

        title5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_title);
        classNumber5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_classNumber);
        listenNumber5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_listenNumber);
        type5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_type);
        price5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_price);
        img5 = (ImageView) rootView.findViewById(R.id.iv_choiseCourse5_img);
        score5 = (TextView) rootView.findViewById(R.id.tv_choiseCourse5_score);
        star5 = (StartView) rootView.findViewById(R.id.sv_choiseCourse5_star);
        lessonLayout5 = (RelativeLayout) rootView.findViewById(R.id.rl_choiseCourse5_layout);
        teacher5 = (RecyclerView) rootView.findViewById(R.id.rv_choiseCourse5_teacher);

    }
}
