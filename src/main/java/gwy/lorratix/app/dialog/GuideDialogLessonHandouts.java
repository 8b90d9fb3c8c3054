/*
 * Shows a full-screen dialog that cannot be cancelled, over the frame_mine_guide layout, and adds
 * one handouts guide image to it in code. The image's top offset is the height of a 16:9 box as
 * wide as the screen, plus a fixed dp distance. A tap anywhere on the root writes "1" under
 * "GUIDE_KEY_LESSON_HANDOUTS" through CacheUtils and closes the dialog. onCreate builds the views
 * before it attaches the listener to rl_root.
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
import gwy.lorratix.app.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogLessonHandouts extends AlertDialog {
    private RelativeLayout rl_root;
    private int showIndex;
    private List<ImageView> guides = new ArrayList<>();


    public GuideDialogLessonHandouts(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        // The cast needs an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_mine_guide);
        // -1 means MATCH_PARENT for width and height.
        getWindow().setLayout(-1, -1);
        setCancelable(false);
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
        saveGuideShowStatus();
        dismiss();
    }

    private void saveGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_KEY_LESSON_HANDOUTS", "1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_home_guide_root);
        // The image is made in code, not taken from the layout, and is sized only by the params
        // below.
        ImageView iv1 = new ImageView(getContext());

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getGuideWidth(), getGuideHeight());

        layoutParams1.leftMargin = ScreenUtils.dp2px(getContext(), 33);
        // At 1080px width and density 3: 1080/16*9 = 603, plus 204dp = 612, so 1215px from the
        // top.
        layoutParams1.topMargin = ScreenUtils.getScreenWidth(MyApplication.getContext())/16*9 + ScreenUtils.dp2px(getContext(), 204);

        iv1.setLayoutParams(layoutParams1);

        // The picture is set as the background, so it stretches to the width and height from the
        // getters.
        iv1.setBackgroundResource(R.mipmap.ic_handouts_guide);

        // Added last, so it is drawn above the layout's other children.
        rl_root.addView(iv1);
    }

    public int getGuideWidth() {
        return ScreenUtils.dp2px(getContext(), 143);
    }

    public int getGuideHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) CommonUtil.getResources().getDimension(R.dimen.height_guide);
    }
}
