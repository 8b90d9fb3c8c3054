/*
 * Shows a three-step, full-screen guide that cannot be cancelled, using three images from the
 * frame_test_guide layout. Each tap on the root shows the image at showIndex, hides the others,
 * and moves forward. On the third tap it writes "1" under "GUIDE_KEY_TEST" through CacheUtils and
 * closes the dialog. The code leaves visibility alone before the first tap, so what shows at start
 * comes from the layout.
 */
package gwy.lorratix.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogTest extends AlertDialog {
    private RelativeLayout rl_root;
    private List<ImageView> guides = new ArrayList<>();
    /**
     * Position in guides of the image the next tap reveals. It starts at 1, so the first tap shows
     * the second image.
     */
    private int showIndex = 1;


    public GuideDialogTest(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        // The cast needs an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_test_guide);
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
        // The taps go: index 1 shows image 2, index 2 shows image 3, and index 3 saves and closes.
        // So the third tap closes the dialog.
        if (showIndex==3){
            saveHomeGuideShowStatus();
            dismiss();
        } else {
            for (ImageView iv : guides) {
                // indexOf gives the list position, which matches the order the images are added in
                // initViews.
                if (guides.indexOf(iv) == showIndex) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            showIndex++;
        }

    }

    private void saveHomeGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_KEY_TEST","1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_test_guide_root);
        // The order of these adds sets the order in which the images are shown.
        guides.add((ImageView) findViewById(R.id.iv_test_guide1));
        guides.add((ImageView) findViewById(R.id.iv_test_guide2));
        guides.add((ImageView) findViewById(R.id.iv_test_guide3));
    }
}
