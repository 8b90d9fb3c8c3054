/*
 * Shows one course: its cover twice (a tinted backdrop and a foreground image), its name, five
 * fixed stars, its evaluation count and its first teacher's name. The layout is inflated in the
 * constructor, and nothing is filled in until setCourseInfo supplies the course and the activity.
 * Tapping the card opens the course through IntentUtils.
 */
package gwy.lorratix.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvirel.school.playerlib.player.views.StartView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.IntentUtils;

public class CourseInfoView extends FrameLayout {
    private CourseInfo courseInfo;
    /**
     * Used as the context for navigation when the card is tapped.
     */
    private Activity activity;
    // 公共控件（除进度条）的父布局
    private RelativeLayout rl_courseInfo_rootView;

    private ImageView iv_courseInfo_courseBak;//背景
    private ImageView iv_courseInfo_courseImg;//图片
    private TextView tv_courseInfo_courseName;//课程名称
    private StartView sv_courseInfo_stars;//星星级别(固定5个)
    private TextView tv_courseInfo_number;//评论人数
    private TextView tv_courseInfo_teacher;//老师姓名

    public CourseInfoView(@NonNull Context context) {
        this(context, null);
    }

    public CourseInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Each call binds a new tap listener and reloads every field from the given course.
     */
    public void setCourseInfo(Activity activity, CourseInfo courseInfo) {
        this.activity = activity;
        this.courseInfo = courseInfo;
        initData();
    }

    private void initViews() {
        View view = View.inflate(MyApplication.getContext(), R.layout.view_course_info, null);
        rl_courseInfo_rootView = (RelativeLayout) view.findViewById(R.id.rl_courseInfo_rootView);
        iv_courseInfo_courseBak = (ImageView) view.findViewById(R.id.iv_courseInfo_courseBak);
        iv_courseInfo_courseImg = (ImageView) view.findViewById(R.id.iv_courseInfo_courseImg);
        tv_courseInfo_courseName = (TextView) view.findViewById(R.id.tv_courseInfo_courseName);
        sv_courseInfo_stars = (StartView) view.findViewById(R.id.sv_courseInfo_stars);
        tv_courseInfo_number = (TextView) view.findViewById(R.id.tv_courseInfo_number);
        tv_courseInfo_teacher = (TextView) view.findViewById(R.id.tv_courseInfo_teacher);
        addView(view);
    }

    private void initData() {
        // A null course leaves the views showing whatever they held before.
        if (courseInfo!=null) {
            rl_courseInfo_rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // course_id is preferred, and courseId is used only when course_id is empty.
                    if (!TextUtils.isEmpty(courseInfo.course_id)){
                        IntentUtils.commonToCourse(activity, courseInfo.course_id, 0);
                    }else {
                        IntentUtils.commonToCourse(activity, courseInfo.courseId, 0);
                    }
                }
            });
            ImgUtils.commonGlideLoad(courseInfo.courseCover, iv_courseInfo_courseBak, 0, 0);

            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // The backdrop copy of the cover is tinted with the transparent_70 color so it sits
            // behind the foreground copy loaded next.
            iv_courseInfo_courseBak.setColorFilter(getResources().getColor(R.color.transparent_70));

            ImgUtils.commonGlideLoad(courseInfo.courseCover, iv_courseInfo_courseImg, 0, 0);
            tv_courseInfo_courseName.setText(courseInfo.courseName);
            // The star count is fixed at 5 and is not taken from the course.
            sv_courseInfo_stars.setStartCount(5);
            // String.valueOf keeps a numeric count from reaching setText(int), which reads its
            // argument as a string resource id.
            tv_courseInfo_number.setText(String.valueOf(courseInfo.evaluateNum));
            // Only the first teacher is shown; a null or empty list leaves the earlier teacher
            // text in place.
            if (courseInfo.teacherInfo!=null&&courseInfo.teacherInfo.size()>0) {
                tv_courseInfo_teacher.setText(courseInfo.teacherInfo.get(0).teacherName);
            }
        }
    }
}
