/*
 * Shows a full-screen promotional popup built from either a HomePopInfo or a VideoPopBean, with
 * info taking precedence when both are set. A data object must be passed through setData before
 * show(), because show() first loads the thumbnail with Glide and only opens the dialog once the
 * image is ready and the owning activity is still alive. The loaded drawable is held in popPic
 * until onCreate, which runs on the first real show, copies it into the image view. Each display
 * records the shown id in a cache, and page start and end analytics events bracket the popup's
 * visible time. Tapping the image opens a target chosen by pop_way and then closes the dialog;
 * tapping the background or the close button only closes it.
 */
package gwy.lorratix.app.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.HomePopInfo;
import gwy.lorratix.app.bean.VideoPopBean;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.PopIdCache;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;

public class HomeAdDialog extends AlertDialog implements View.OnClickListener {

    private ImageView iv_ad_close;
    private ImageView iv_ad_pic;
    private HomePopInfo info;
    private RelativeLayout rl_root;
    private Drawable popPic;
    /**
     * The constructor casts its context to Activity, so only an Activity may be passed; it is also
     * used for starting pages and for the alive checks.
     */
    private Activity mActivity;
    private VideoPopBean videoPop;

    public HomeAdDialog(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        setOwnerActivity((Activity) context);
        this.mActivity = (Activity) context;
    }


    public void setData(HomePopInfo info) {
        this.info = info;
    }

    public void setData(VideoPopBean videoPop) {
        this.videoPop = videoPop;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_ad_home);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        initViews();
        initListener();

    }


    @Override
    public void show() {

        if (info != null) {
            // The load is bound to the application context rather than the activity, so the
            // callback itself must check that the activity is still usable.
            Glide.with(MyApplication.getContext()).load(info.getThumbnail()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The image arrives asynchronously, so the activity may have finished by then;
                    // in that case the dialog is never shown and no id is cached.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    // popPic must be set before super.show(), since the first show triggers
                    // onCreate and initViews, which read it.
                    HomeAdDialog.this.popPic = resource;
                    onPageStart(info.getTitle());
                    // Calling the superclass show directly avoids re-entering this override, which
                    // would start another image load.
                    HomeAdDialog.super.show();
                    // Home pops keep only the latest id under one fixed key, while video pops
                    // below store a flag of "1" per id.
                    CacheUtils.putString(MyApplication.getContext(), "HOME_POP_ID", info.getId());
                }
            });
        } else if (videoPop != null) {
            Glide.with(MyApplication.getContext()).load(videoPop.thumbnail).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    onPageStart(videoPop.title);
                    HomeAdDialog.this.popPic = resource;
                    HomeAdDialog.super.show();
                    PopIdCache.putString(MyApplication.getContext(), videoPop.id, "1");
                }
            });
        }


    }

    /**
     * Blank names are skipped, so a pop without a title sends neither a start nor an end event.
     */
    private void onPageStart(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            EventManager.onPageStart(pageName);
        }

    }

    private void onPageEnd(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            EventManager.onPageEnd(pageName);
        }
    }


    private void initListener() {
        iv_ad_pic.setOnClickListener(this);
        iv_ad_close.setOnClickListener(this);
        rl_root.setOnClickListener(this);
    }

    private void initViews() {
        iv_ad_close = (ImageView) findViewById(R.id.iv_ad_close);
        iv_ad_pic = (ImageView) findViewById(R.id.iv_ad_pic);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // If popPic is null, the layout's own image stays in place.
        if (popPic != null) {
            iv_ad_pic.setImageDrawable(popPic);
        }

    }


    @Override
    public void onClick(View v) {
        // The close button dismisses without onDissmiss, so no page-end event is sent on that
        // path, unlike background and image taps.
        switch (v.getId()) {
            case R.id.rl_root:
                dismiss();
                onDissmiss();
                break;
            case R.id.iv_ad_pic:
                // Navigation runs before dismiss and relies on mActivity, which goAntherPage
                // checks again for finishing.
                goAntherPage();
                dismiss();
                onDissmiss();
                break;
            case R.id.iv_ad_close:
                dismiss();
                break;
        }
    }

    private void onDissmiss() {
        // The title is chosen with the same precedence as show(), so the end event pairs with the
        // start event's name.
        String tilte = "";
        if (info != null) {
            tilte = info.getTitle();
        } else if (videoPop != null) {
            tilte = videoPop.title;
        }

        if (!TextUtils.isEmpty(tilte)) {
            onPageEnd(tilte);
        }
    }

    private void goAntherPage() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // For home pops, pop_way "1" opens the web URL if one is set, "2" opens the course, and
        // "3" opens the mock exam; an empty or any other value does nothing.
        if (info != null) {
            String pop_way = info.getPop_way();
            if (TextUtils.isEmpty(pop_way)) {
                return;
            }
            if ("1".equals(pop_way)) {
                if (!TextUtils.isEmpty(info.getWeb_url())) {
                    goWebActivity(info.getWeb_url(), info.getTitle());
                }
            } else if ("2".equals(pop_way)) {
                goLessonActivity(info.getCourse_id());
            } else if ("3".equals(pop_way)) {
                goMockExam();
            }
        } else if (videoPop != null) {
            String pop_way = videoPop.pop_way;
            if ("1".equals(pop_way)) {
                goWebActivity(videoPop.web_url, videoPop.title);
            } else if ("2".equals(pop_way)) {
                // The video pop's course link is followed only when the host activity is a
                // LessonVideoActivity.
                if (mActivity instanceof LessonVideoActivity) {
                    goLessonActivity(videoPop.pop_course_id);
                }
            }
            // The click event is sent for every video pop click, even when pop_way matched no
            // target; home pop clicks never reach it.
            onClickEvent();
        }

    }

    private void goMockExam() {
        // The mock exam opens only while the activity is alive and InitApiManager reports the
        // feature enabled; otherwise a toast is shown instead.
        if (mActivity != null && !mActivity.isFinishing() && InitApiManager.isMockExamEnable()) {
            Intent intent = new Intent(getContext(), SimulateTestActivity.class);
            intent.putExtra("title", "全民模考");
            intent.putExtra("url", "http://api.exam-platform.example/api/v2/exam/practice");
            mActivity.startActivity(intent);
        } else {
            CustomToast.showToast("当前没有模考！");
        }
    }

    private void onClickEvent() {
        String eventId = "";
        String labelId = "";
        if (info != null) {
            eventId = info.getEvent_id();
            labelId = info.getLabel_id();
        } else if (videoPop != null) {
            eventId = videoPop.event_id;
            labelId = videoPop.label_id;
        }

        // Both ids are required; if either is empty, no event is sent.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(labelId)) {
            EventManager.onEeven(eventId, labelId, null);
        }
    }

    private void goWebActivity(String web_url, String title) {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("url", web_url);
        intent.putExtra("title", title);
        mActivity.startActivity(intent);
    }

    private void goLessonActivity(String course_id) {
        ActivityManager.getManager().goLessonActivity(course_id, "");
    }


}
