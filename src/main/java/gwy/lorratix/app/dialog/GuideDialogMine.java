/*
 * Shows a two-step, full-screen guide that cannot be cancelled, with two images added in code over
 * the frame_mine_guide layout. showIndex holds the position in guides of the image the next tap
 * reveals. Each tap shows that image and hides the others, until the last tap saves "1" under
 * "GUIDE_KEY_MINE" and closes the dialog. onCreate must bind the views before the listener,
 * because both the listener and showGuide rely on rl_root and the filled guides list.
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
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogMine extends AlertDialog {
    private RelativeLayout rl_root;
    /**
     * Holds the images in display order: index 0 shows first, index 1 second.
     */
    private List<ImageView> guides = new ArrayList<>();
    /**
     * Starts at 1 because image 0 is already showing when the dialog opens.
     */
    private int showIndex = 1;


    public GuideDialogMine(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        // The cast needs an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_mine_guide);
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
        // With two images, the first tap (index 1) reveals image 2 and moves the index to 2, and
        // the second tap closes the dialog. So the dialog closes after exactly two taps.
        if (showIndex==2){
            saveGuideShowStatus();
            dismiss();
        } else {
            for (ImageView iv : guides) {
                // indexOf finds each view's position, since the two ImageView objects are
                // distinct.
                if (guides.indexOf(iv) == showIndex) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            showIndex++;
        }

    }

    private void saveGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_KEY_MINE","1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_home_guide_root);
        ImageView iv1 = new ImageView(getContext());
        ImageView iv2 = new ImageView(getContext());

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getGuideWidth(), getGuideHeight());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getGuideWidth(), getGuideHeight());

        // Centres the image horizontally. For a 1080px screen and a 600px guide width: 540-300 =
        // 240.
        layoutParams1.leftMargin = ScreenUtils.getScreenWidth(getContext()) / 2 - getGuideWidth() / 2;
        layoutParams1.topMargin = ScreenUtils.dp2px(getContext(), 340);

        iv1.setLayoutParams(layoutParams1);

        layoutParams2.topMargin = ScreenUtils.dp2px(getContext(), 240);
        // Right-aligns the second image with a 5dp gap.
        layoutParams2.leftMargin = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 5) - getGuideWidth();

        iv2.setLayoutParams(layoutParams2);
        iv1.setBackgroundResource(R.mipmap.ic_mine_guide_1);
        iv2.setBackgroundResource(R.mipmap.ic_mine_guide_2);
        rl_root.addView(iv1);
        rl_root.addView(iv2);

       // The order added here must match the order of display that showIndex steps through.
       guides.add(iv1);
        guides.add(iv2);

        // Only the first image is visible at start, to match showIndex starting at 1.
        iv2.setVisibility(View.GONE);
    }

    public int getGuideWidth() {
        return (int) CommonUtil.getResources().getDimension(R.dimen.width_guide);
    }

    public int getGuideHeight() {
        return (int) CommonUtil.getResources().getDimension(R.dimen.height_guide);
    }
}
