/*
 * Shows a full-screen dialog that cannot be cancelled, with one guide image placed at fixed
 * offsets from the screen size. Tapping anywhere on the root layout writes "1" under
 * "GUIDE_PLAYER_LESSON" through CacheUtils and then closes the dialog. onCreate binds the views
 * before it attaches the tap listener, so the listener always has a root view.
 */
package gwy.lorratix.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;

public class GuideDialogLesson extends AlertDialog {
    private ImageView iv_guide_lesson;
    private RelativeLayout rl_root;

    public GuideDialogLesson(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_lesson_guide);
        // -1 is MATCH_PARENT for both sides, so the translucent window covers the whole screen.
        getWindow().setLayout(-1, -1);
        // The back key does nothing, so a tap on the root is the only way to close the dialog.
        setCancelable(false);
        // This must run before initListener, which uses the rl_root it sets.
        initViews();
        initListener();
    }

    private void initListener() {
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuide();
            }
        });
    }

    private void showGuide() {
        // The flag is written before dismiss, so it is already saved when the dialog closes.
        saveGuideShowStatus();
        dismiss();
    }

    private void saveGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_PLAYER_LESSON", "1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_guide_lesson_root);
        iv_guide_lesson = (ImageView) rl_root.findViewById(R.id.iv_guide_lesson);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getGuideWidth(), getGuideHeight());
        // The division truncates before the multiply. Example: width 1080px at density 3 gives
        // 1080/16=67, 67*9=603, minus 120 for 40dp, so 483.
        layoutParams.topMargin = ScreenUtils.getScreenWidth(MyApplication.getContext())/16*9 - ScreenUtils.dp2px(MyApplication.getContext(),40);
        // With the same screen: (1080-180)/8 = 112px from the left.
        int left = (ScreenUtils.getScreenWidth(MyApplication.getContext()) - ScreenUtils.dp2px(MyApplication.getContext(),60))/8;
        layoutParams.leftMargin = left;
        iv_guide_lesson.setLayoutParams(layoutParams);
        iv_guide_lesson.requestLayout();
    }


    public int getGuideWidth() {
        return ScreenUtils.dp2px(getContext(), 230);
    }

    public int getGuideHeight() {
        return ScreenUtils.dp2px(getContext(), 65);
    }
}
