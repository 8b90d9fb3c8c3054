/*
 * A frame layout that shows a course card, with a cover image and a name, and opens that course
 * when tapped. The constructors chain down to the three-argument one, which inflates the card into
 * this view once. setCourseInfo can then be called at any time to bind or rebind the data; passing
 * null binds nothing.
 */
package gwy.lorratix.quiz.view;

import android.content.Context;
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

import gwy.lorratix.app.utils.ImgUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.bean.CourseInfo;

public class CourseInfoView extends FrameLayout {

    private RelativeLayout rl_courseInfo_rootView;
    private ImageView iv_courseInfo_courseImg;
    private TextView tv_courseInfo_courseName;

    private CourseInfo courseInfo;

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
     * Stores the course and rebinds right away, so each call installs a new click listener and
     * reloads the cover and name.
     */
    public void setCourseInfo(CourseInfo courseInfo){
        this.courseInfo = courseInfo;

        initData();
    }
    private void initViews(){
        // The layout is inflated with the application context and no parent, so the XML root's
        // layout_ attributes are not applied. addView then gives the root FrameLayout's default
        // layout params.
        View view = View.inflate(MyApplication.getContext(), R.layout.view_course_info,null);

        rl_courseInfo_rootView = view.findViewById(R.id.rl_courseInfo_rootView);
        iv_courseInfo_courseImg = view.findViewById(R.id.iv_courseInfo_courseImg);
        tv_courseInfo_courseName = view.findViewById(R.id.tv_courseInfo_courseName);

        addView(view);
    }

    private void initData() {
        if (courseInfo!=null){
            // The listener reads the courseInfo field when the card is tapped, not when it is
            // bound, so a later setCourseInfo also changes where an existing tap leads.
            rl_courseInfo_rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // course_id is preferred, and courseId is used only when course_id is null or
                    // empty. For example, course_id "" with courseId "7" opens course "7". Both
                    // branches pass 0 as the second argument.
                    if (!TextUtils.isEmpty(courseInfo.course_id)) {
                        IntentUtils.commonToCourse(courseInfo.course_id, 0);
                    } else {
                        IntentUtils.commonToCourse(courseInfo.courseId, 0);
                    }
                }
            });
            ImgUtils.commonGlideLoad(getContext(),courseInfo.courseCover,iv_courseInfo_courseImg,5,0);
            tv_courseInfo_courseName.setText(courseInfo.courseName);
        }
    }
}
