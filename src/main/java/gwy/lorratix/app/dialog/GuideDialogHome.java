/*
 * Step-by-step home guide of four stacked images, with the first visible at the start. Each tap on
 * the root shows the next image and hides the rest. The tap after the fourth image stores a "1"
 * under GUIDE_KEY_HOME and closes the dialog. It cannot be cancelled, so the taps are the only way
 * out.
 */
package gwy.lorratix.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页首次进入的引导说明页
 *
 */
public class GuideDialogHome extends AlertDialog {
    /**
     * Images in step order; the list index is the step number.
     */
    private List<ImageView> guides = new ArrayList<>();

    private RelativeLayout rl_root;
    /**
     * Index of the next image to show; it starts at 1 because initViews already shows image 0.
     */
    private int showIndex = 1;

    public GuideDialogHome(Context context, int themeResId) {
        super(context, themeResId);
        this.setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_main_guide);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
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

    /**
     * 显示引导图
     */
    private void showGuide() {
        // Taps 1 to 3 show images 1, 2 and 3 and raise showIndex to 4, so the fourth tap saves the
        // flag and closes: four taps in all.
        if (showIndex == 4) {
            saveHomeGuideShowStatus();//第一次显示后再次打开不再显示
            dismiss();
        } else {
            for (ImageView iv : guides) {
                // indexOf finds each view's own slot because each view is added once, so exactly
                // the image at showIndex becomes visible.
                if (guides.indexOf(iv) == showIndex) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            showIndex++;
        }
    }

    /**
     * 缓存显示过图片的标记 存储引导页面已经展示过图片的标记
     */
    private void saveHomeGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_KEY_HOME", "1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_home_guide_root);
        // The order of these adds sets the order of the steps.
        guides.add((ImageView) findViewById(R.id.iv_home_guide_1));
        guides.add((ImageView) findViewById(R.id.iv_home_guide_2));
        guides.add((ImageView) findViewById(R.id.iv_home_guide_3));
        guides.add((ImageView) findViewById(R.id.iv_home_guide_4));
        // Only the first image is made visible here; how the others start depends on the layout.
        guides.get(0).setVisibility(View.VISIBLE);
    }
}
