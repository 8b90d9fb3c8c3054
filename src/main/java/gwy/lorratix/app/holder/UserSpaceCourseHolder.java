/*
 * Binds a CourseInfo into the fifth course-item variant for a user-space list, filling in title,
 * cover, teachers, tag, score, counts and price. A tap on the row always opens
 * LessonVideoActivity. A tap on the price opens the lesson for bought courses and PayActivity
 * otherwise. Both click helpers read tData at tap time, so they act on whatever course is bound
 * when the tap happens.
 */
package gwy.lorratix.app.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.utils.ViewUtils;
import com.cyvirel.school.playerlib.player.views.StartView;
import gwy.lorratix.app.views.adapters.TeacherNameListAdapter;

public class UserSpaceCourseHolder extends BaseViewHolder<CourseInfo> {

    TextView price5;
    TextView title5;
    TextView type5;

    TextView classNumber5;
    TextView listenNumber5;

    ImageView img5;
    TextView score5;
    StartView star5;
    RecyclerView teacher5;

    RelativeLayout lessonLayout5;

    public UserSpaceCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refreshView() {
        lessonLayout5.setVisibility(View.VISIBLE);
        title5.setText(tData.course_name);
        ViewUtils.commonSmallGlideLoad(tData.course_cover,img5,2,0);
        // Without teachers, teacher5 is left with no adapter.
        if (tData.teachers != null && tData.teachers.size()>0){
            ViewUtils.recyclerViewInit(MyApplication.getContext(),teacher5,2);
            teacher5.setAdapter(new TeacherNameListAdapter(tData.teachers,2));
        }else {
            teacher5.setAdapter(null);
        }
        if(tData.tag != null){
            type5.setText(tData.tag.name);
            type5.setVisibility(View.VISIBLE);
        }else {
            type5.setVisibility(View.GONE);
        }
        // Stars are fixed at five regardless of average_score; only the numeric score differs
        // between courses.
        star5.setStartCount(5);
        score5.setText(String.valueOf(tData.average_score));
        classNumber5.setText(String.valueOf(tData.video_num));
        listenNumber5.setText(String.valueOf(tData.subscribe_num));
        // buyState 1 shows a play background with no text; any other value shows the price after a
        // yuan sign.
        if (tData.buyState == 1){
            price5.setBackgroundResource(R.mipmap.btn_list_play);
            price5.setText("");
        }else {
            price5.setBackgroundResource(R.drawable.bak_login_off);
            price5.setText("￥"+String.valueOf(tData.course_price));
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLessonActivity();
            }
        });

        // The price view has its own listener, which handles taps on the price before the row
        // listener can. Bought courses go to the lesson and all others go through the payment
        // check.
        price5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tData.buyState == 1){
                    goLessonActivity();
                }else {
                    goPayActivity();
                }
            }
        });
    }

    private void goPayActivity(){
        // Only a priced, unbought course opens payment. A price of 0 or a buyState other than 0
        // makes a price tap do nothing; for example, buyState 0 with price 0 starts no activity.
        if (tData.course_price > 0&&tData.buyState == 0) {
            Intent intent = new Intent(MyApplication.getContext(), PayActivity.class);
            intent.putExtra("needAddress", tData.need_address);
            intent.putExtra("id", tData.course_id);
            intent.putExtra("name", tData.course_name);
            intent.putExtra("price", tData.course_price);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }
    }

    private void goLessonActivity(){
        Intent intent = new Intent(MyApplication.getContext(), LessonVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("lessonId",tData.course_id);
        // fragType carries buyState, so tapping the row of an unbought course still opens the
        // lesson and passes that state along.
        intent.putExtra("fragType", tData.buyState);
        MyApplication.getContext().startActivity(intent);
    }

    @Override
    public void initView(View rootView) {
        // Looks up only the fifth variant's views and its container. refreshView touches each of
        // them, so a missing id in the inflated layout fails at bind time.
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
