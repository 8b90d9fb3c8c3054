/*
 * Full-screen customer-service guide overlay. It cannot be cancelled, so a tap on its root is the
 * only way to close it. That tap stores a "1" under GUIDE_LESSON_CUSTOM_SERVICE in the cache, so
 * callers can avoid showing it again.
 */
package gwy.lorratix.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CacheUtils;

/**
 * 客服引导页弹出框
 */
public class GuideDialogCustomService extends AlertDialog {

    private RelativeLayout rl_root;


    public GuideDialogCustomService(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        // The context must be an Activity, since it is cast to set the owner.
        this.setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_customservice_guide);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Back press does not close it; the root tap is the only exit.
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
        // The flag is written before dismissing, so it is stored whenever the guide is closed.
        saveGuideShowStatus();//第一次显示后再次打开不再显示
        dismiss();
    }

    /**
     * 缓存显示过图片的标记 存储引导页面已经展示过图片的标记
     */
    private void saveGuideShowStatus() {
        CacheUtils.putString(getContext(), "GUIDE_LESSON_CUSTOM_SERVICE", "1");
    }

    private void initViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_custom_service_guide_root);
    }
}
