/*
 * Wraps a TXLivePlayer in a FrameLayout that shows a cover image, a play/pause control overlay, a
 * loading animation, a progress bar and a retry text. The constructor inflates the child layout,
 * routes clicks to onClick and creates the player bound to the inner TXCloudVideoView. Callers
 * then supply setPlayUrl, setCanPlay, setCoverImg and bindActivity before the user taps play.
 * Tapping play either resumes an already active player or goes through a Wi-Fi check, which may
 * ask for confirmation before playVideo starts the MP4 stream. Player events drive the loading,
 * progress, error and end-of-play views, and three flags track state across these paths.
 */
package gwy.lorratix.app.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.utils.SystemUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.views.CustomToast;
import com.cyvirel.school.playerlib.player.views.PlayerSnackView;

/**
 * 自定义播放器控件
 */

public class PlayerSimple extends FrameLayout implements View.OnClickListener {
    private ImageView btn_start_play;
    private FrameLayout fl_play_control;
    private TXCloudVideoView txc_simple_player;
    private ProgressBar simple_player_pro;
    private ImageView iv_video_cover;
    private TextView tv_click_refresh;
    /**
     * Built in the constructor and registered by initPlayer; destory detaches it again before
     * stopping the player.
     */
    private ITXLivePlayListener listener;
    /**
     * True only when the pause came from tapping the video surface; pausePlayer() from code passes
     * false, and resumePlay and resetPlayerStatus clear it.
     */
    private boolean isPauseFromUser;
    private boolean isPlayerPause;
    /**
     * Set once playVideo starts a stream and cleared by resetPlayerStatus; startPlay uses it to
     * choose between resume and a fresh start.
     */
    private boolean isPlayerActive;

    /**
     * False until setCanPlay(true); it gates startPlay, resumePlay and the visible part of
     * pausePlayer.
     */
    private boolean canPlay;
    private String playUrl;
    private ImageView iv_lessonVideo_loading;
    private TXLivePlayer mLivePlayer;
    /**
     * Public and overwritten on every progress event with the raw value from the event bundle.
     */
    public int progress;
    private int totalTime;
    private String coverImg;
    private Activity activity;
    private PlayerSnackView snackView;
    private CoordinatorLayout parent;

    public PlayerSimple(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Relies on bindActivity having supplied parent. The SnackInfo inner instance is created on a
     * separate throwaway PlayerSnackView, not on snackView.
     */
    public void showSnackView() {
        snackView = new PlayerSnackView();
        PlayerSnackView.SnackInfo snackInfo = (new PlayerSnackView()).new SnackInfo();
        snackInfo.actionUseable = true;
        snackInfo.msgTextColor = "#ffffff";
        snackInfo.msg = "\u60a8\u5f53\u524d\u5904\u4e8e\u975eWIFI\u7f51\u7edc\u73af\u5883\uff01";
        snackInfo.bgColor = "#88000000";
        snackView.setSnackInfo(snackInfo);
        snackView.show(parent);
    }

    /**
     * activity is needed for the Wi-Fi dialog, and parent is needed for the snack view; without
     * this call, non-Wi-Fi playback never starts.
     */
    public void bindActivity(Activity activity, CoordinatorLayout layout) {
        this.activity = activity;
        this.parent = layout;
    }

    public PlayerSimple(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSimple(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Reacts to four event codes and ignores all others; onNetStatus is empty.
        listener = new ITXLivePlayListener() {

            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // This event only hides the loading animation that playVideo started.
                if (event == 2004) {
                    showLoadingView(false);
                } else if (event == 2005) {
                    // Feeds both values straight into the bar as max and progress, so the bar
                    // fills proportionally: progress 30 of duration 120 shows a quarter.
                    progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    totalTime = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    simple_player_pro.setMax(totalTime);
                    simple_player_pro.setProgress(progress);
                } else if (event == -2301) {//网络异常播放结束
                    CustomToast.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u64ad\u653e\u5931\u8d25\uff01");
                    showErrorView(true);
                } else if (event == 2006) {
                    showPauseView(true);
                    showErrorView(false);
                    resetPlayerStatus();
                }

            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        // Must come after listener is assigned, because initPlayer registers that field with the
        // player.
        initPlayer();
    }

    private void initPlayer() {
        // Runs first so txc_simple_player exists before setPlayerView is called below.
        initChild();
        mLivePlayer = new TXLivePlayer(MyApplication.getContext());
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mLivePlayer.setPlayerView(txc_simple_player);
        mLivePlayer.setPlayListener(listener);
        mLivePlayer.enableHardwareDecode(false);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        // Of the two setRenderMode calls, this later one is left in effect.
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
    }


    /**
     * Clearing all three flags sends the next startPlay through realStartPlay, and the Wi-Fi
     * check, again.
     */
    public void resetPlayerStatus() {
        isPauseFromUser = false;
        isPlayerPause = false;
        isPlayerActive = false;
        showPauseView(true);
        showErrorView(false);
        mLivePlayer.stopPlay(true);
        iv_video_cover.setVisibility(VISIBLE);
    }

    public void setCanPlay(boolean isVip) {
        canPlay = isVip;
    }

    /**
     * Keeps the current image when url is null or empty, and loads nothing if the child views are
     * not yet inflated.
     */
    public void setCoverImg(String url) {
        coverImg = url;
        if (iv_video_cover != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(MyApplication.getContext())
                        .load(url)
                        .placeholder(R.mipmap.ic_simple_video_cover)
                        .centerCrop()
                        .into(iv_video_cover);
            }
        }
    }

    private void initChild() {
        // The inflated layout is added as the only child, and click listeners are attached right
        // after.
        View view = CommonUtil.inflateView(R.layout.layout_simple_player);
        simple_player_pro = ((ProgressBar) view.findViewById(R.id.simple_player_pro));
        tv_click_refresh = ((TextView) view.findViewById(R.id.tv_click_refresh));
        btn_start_play = ((ImageView) view.findViewById(R.id.btn_start_play));
        iv_video_cover = ((ImageView) view.findViewById(R.id.iv_video_cover));
        txc_simple_player = ((TXCloudVideoView) view.findViewById(R.id.txc_simple_player));
        fl_play_control = ((FrameLayout) view.findViewById(R.id.fl_play_control));
        iv_lessonVideo_loading = ((ImageView) view.findViewById(R.id.iv_lessonVideo_loading));
        addView(view);
        initListener();
    }

    private void initListener() {
        btn_start_play.setOnClickListener(this);
        txc_simple_player.setOnClickListener(this);
        tv_click_refresh.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through with no effect.
        switch (view.getId()) {
            case R.id.btn_start_play:
                startPlay();
                break;
            case R.id.txc_simple_player:
                // A tap on the video surface counts as a user pause; showErrorView disables this
                // while the retry text is shown.
                pausePlayer(true);
                break;
            case R.id.tv_click_refresh:
                // Retry skips the canPlay check and the cover hiding and goes straight to the
                // Wi-Fi check.
                retryPlay();
                break;
        }
    }

    private void retryPlay() {
        realStartPlay();
    }

    public void setPlayUrl(String videoUrl) {
        playUrl = videoUrl;
    }

    private void startPlay() {
        // Without canPlay, only a toast is shown, and the cover and player stay untouched.
        if (canPlay) {
            if (iv_video_cover.getVisibility() == View.VISIBLE)
                iv_video_cover.setVisibility(GONE);
            if (isPlayerActive) {
                resumePlay();
            } else {
                realStartPlay();
            }
        } else {
            CustomToast.showToast("\u60a8\u8fd8\u4e0d\u662f\u4f1a\u5458\u54e6\uff0c\u6210\u4e3a\u4f1a\u5458\u5373\u53ef\u89c2\u770b\u89c6\u9891\u89e3\u6790\u5566");
        }

    }

    private void realStartPlay() {
        // Off Wi-Fi, playback waits for the dialog's positive button; on Wi-Fi it starts at once.
        if (!SystemUtils.checkWifiState(MyApplication.getContext())) {
            showWifiDialog();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // Does nothing when no URL was set or after destory; each call restarts the stream from
        // playUrl.
        if (!TextUtils.isEmpty(playUrl) && mLivePlayer != null) {
            mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
            showPauseView(false);
            showErrorView(false);
            showLoadingView(true);
            isPlayerActive = true;
        }
    }

    private void showWifiDialog() {
        // With no bound activity, or one that is finishing, nothing is shown and nothing plays.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog commitDialog = new AlertDialog.Builder(activity)
                    .setTitle("\u63d0\u793a")
                    .setMessage("\u5f53\u524d\u5904\u4e8e\u975eWi-Fi\u7f51\u7edc\uff0c\u60a8\u786e\u5b9a\u8981\u7ee7\u7eed\u64ad\u653e\u5417\uff1f")
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            playVideo();

                        }
                    })
                    .setNegativeButton("\u4e0d\u64ad\u653e", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            commitDialog.show();
        }
    }

    private void showErrorView(boolean isError) {
        // The error state hides the pause and loading views and makes the surface unclickable; the
        // false branch restores clickability and hides the retry text only.
        if (isError) {
            tv_click_refresh.setVisibility(VISIBLE);
            showPauseView(false);
            showLoadingView(false);
            txc_simple_player.setClickable(false);
        } else {
            txc_simple_player.setClickable(true);
            tv_click_refresh.setVisibility(GONE);
        }
    }

    /**
     * xml实现播放帧动画
     */
    private void showLoadingView(boolean isShow) {
        if (isShow) {
            if (iv_lessonVideo_loading != null) {
                iv_lessonVideo_loading.setVisibility(VISIBLE);
                // The cast assumes the ImageView's drawable from the layout is an
                // AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) iv_lessonVideo_loading.getDrawable();
                drawable.start();
            }
        } else {
            if (iv_lessonVideo_loading != null) {
                iv_lessonVideo_loading.setVisibility(GONE);
                AnimationDrawable drawable = (AnimationDrawable) iv_lessonVideo_loading.getDrawable();
                drawable.stop();
            }
        }
    }

    public void resumePlay() {
        if (canPlay) {
            // Only resumes a player that exists and is not already playing, so repeated taps are
            // harmless.
            if (mLivePlayer != null && !mLivePlayer.isPlaying()) {
                isPlayerPause = false;
                isPauseFromUser = false;
                mLivePlayer.resume();
                showPauseView(false);
            }
        }

    }

    public void pausePlayer() {
        // A pause from code is recorded as not user-initiated.
        pausePlayer(false);
    }

    public boolean isPlayerActive() {
        return isPlayerActive;
    }

    public void pausePlayer(boolean isPauseFromUser) {
        // Both flags are set even when nothing is playing; the overlay appears only when canPlay
        // and isPlayerActive are both true.
        this.isPauseFromUser = isPauseFromUser;
        isPlayerPause = true;
        if (canPlay && isPlayerActive) {
            if (mLivePlayer != null && mLivePlayer.isPlaying()) {
                mLivePlayer.pause();
            }
            showPauseView(true);
        }
    }

    public boolean isPauseFromUser() {
        return isPauseFromUser;
    }

    private void showPauseView(boolean isPause) {
        if (isPause) {
            fl_play_control.setVisibility(VISIBLE);
        } else {
            fl_play_control.setVisibility(GONE);
        }
    }

    public void destory() {
        if (mLivePlayer != null) {
            // The listener is removed before stopping so no late event touches the views; nulling
            // the player turns playVideo and resumePlay into no-ops.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if (txc_simple_player != null) {
            ViewGroup parent = (ViewGroup) txc_simple_player.getParent();
            if (parent != null) {
                parent.removeView(txc_simple_player);
            }
            txc_simple_player.onDestroy();
            txc_simple_player = null;
        }
    }
}
