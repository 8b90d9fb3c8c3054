/*
 * Builds and drives the on-screen controls of a video player. It inflates one layout that holds a
 * portrait (mini) panel set and a landscape (full) panel set, keeps both in step with playback
 * callbacks, and passes user taps, drags and swipes back to IWLPlayer or to a
 * PlayerActionListener. Orientation is tracked in isLand, and most show/hide methods pick the mini
 * or full variant from it, so onScreenOrienTationChange re-applies the play icons, the black
 * overlay and the rating view after a rotation. A covering black overlay (paywall, live not
 * started or ended) disables gestures and controls and stops the player. Two reset timers
 * auto-hide the control bars, a pausable timer runs the ad countdown and a main-thread Handler
 * schedules the rating-view timeouts; destroy releases them, and setExtraData must supply the
 * PlayBean before progress or ad calls.
 */
package com.cyvirel.school.playerlib.player.skin;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvirel.school.playerlib.R;
import com.cyvirel.school.playerlib.player.api.IWLPlayer;
import com.cyvirel.school.playerlib.player.api.IWLPlayerSkin;
import com.cyvirel.school.playerlib.player.api.PlayerActionListener;
import com.cyvirel.school.playerlib.player.api.VIDEOTYPE;
import com.cyvirel.school.playerlib.player.bean.PlayBean;
import com.cyvirel.school.playerlib.player.contants.ORIENTATION;
import com.example.utils.BrightnessUtils;
import com.cyvirel.school.playerlib.player.utils.CanPauseTimer;
import com.cyvirel.school.playerlib.player.utils.CanResetTimer;
import com.cyvirel.school.playerlib.player.utils.CommonUtil;
import com.cyvirel.school.playerlib.player.utils.ViewUtils;
import com.cyvirel.school.playerlib.player.views.PlayerSnackView;
import com.cyvirel.school.playerlib.player.views.ScaleGestureLayout;
import com.cyvirel.school.playerlib.player.views.StartView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both the skin interface, typed to PlayBean, and the click listener; every clickable
 * view registers this same instance and onClick dispatches by view ID.
 */
public class WLPlayerSkinDefault implements IWLPlayerSkin<PlayBean>, View.OnClickListener {


    private AtomicBoolean canShowPlayBar = new AtomicBoolean(false);
    /**
     * Hosting activity, used for inflation, screen metrics, audio and brightness, image loading
     * and the isFinishing check before a snack bar is shown.
     */
    private Activity context;
    private PlayBean mPlayBean;
    private TextView tv_center_time;
    private TextView tv_lessonVideo_title_full;
    private TextView tv_lessonVideo_playTime_full;
    private SeekBar pb_lessonVideo_progress_full;
    private TextView tv_lessonVideo_videoTime_full;
    private ImageView btn_lessonVideo_play_full;
    private Button btn_center_pause_full;
    private TextView tv_lessonVideo_title_mini;    //mini纯视频面板
    private Button btn_lessonVideo_play;
    private ImageView iv_lessonVideo_loading;
    private TextView tv_lessonVideo_playTime;
    private SeekBar pb_lessonVideo_progress;
    private TextView tv_lessonVideo_videoTime;
    private RelativeLayout rl_lessonVideo_title_full;
    private Button btn_center_lessonVideo_play;
    private FrameLayout fl_black_full;
    private FrameLayout fl_black_mini;
    private RelativeLayout btn_lessonVideo_back_mini;
    private RelativeLayout rl_share_player;
    private RelativeLayout ic_share_player_mini;
    private ImageView iv_lessonVideo_share;
    private LinearLayout ll_lessonVideo_bonus;
    private TextView tv_lessonVideo_bonus;
    private FrameLayout skinView;
    private PlayerSnackView snackView;
    private CoordinatorLayout snack_parent;
    private TextView btn_click_rote;
    private FrameLayout fl_rote_parent;
    private LinearLayout ll_lessonVideo_star_mini;
    private ImageView iv_lessonVideo_img;
    private StartView sv_lessonVideo_score_mini;
    private ImageView btn_ad_back_full;
    private TextView tv_price_full;
    private TextView tv_black_tip_full;
    private TextView tv_black_tip_nimi;
    private ImageView btn_ad_back_mini;
    private LinearLayout ll_live_time_full;
    private LinearLayout ll_live_buy_lesson;
    private TextView tv_live_time_second_mini;
    private TextView tv_live_time_second_full;
    private TextView tv_live_time_day_mini;
    private TextView tv_live_time_day_full;
    private ImageView btn_pause_mini;
    private RelativeLayout rl_ad_mini;
    private RelativeLayout rl_ad_full;
    private ImageView iv_ad_full;
    private ImageView iv_ad_mini;
    private ImageView iv_ad_close_full;
    private ImageView iv_ad_close_mini;
    private TextView tv_ad_count_down_mini;
    private TextView tv_adcount_down_full;
    private ImageView btn_ad_detail_full;
    private ImageView btn_ad_detail_mini;
    private LinearLayout ll_lessonVideo_star_full;
    private StartView sv_lessonVideo_score_full;
    private LinearLayout rl_lessonVideo_control_full;
    private LinearLayout rl_lessonVideo_control_mini;
    /**
     * Gesture-aware containers for the landscape and portrait panels; only one is visible at a
     * time, switched in onScreenOrienTationChange, and both are disabled while the black overlay
     * shows.
     */
    private ScaleGestureLayout fl_player_bar_full;
    private ScaleGestureLayout fl_player_bar_mini;
    /**
     * Player driven by this skin; most calls check it for null, but pausePlayer and checkSeek call
     * it directly.
     */
    private IWLPlayer mLivePlayer;
    /**
     * Speed buttons in index order 0 to 3, filled by initRateView; a button's index is the
     * position passed to setRate.
     */
    private List<TextView> rateBtns = new ArrayList<>(4);
    /**
     * Shared by the mini and full seek bars, so dragging either one updates all three time labels
     * and seeks the same player.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
            // Label updates are limited to one per 500 ms. Example: progress 125 shows as 02:05.
            // SeekBar also reports programmatic changes, so bar updates made by changeProgress
            // pass through this limit too.
            long curTS = System.currentTimeMillis();
            if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
                mTrackingTouchTS = curTS;
                tv_lessonVideo_playTime.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                tv_lessonVideo_playTime_full.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                tv_center_time.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While true, setProgress ignores player updates, so the thumb is not pulled back
            // during a drag.
            mStartSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mLivePlayer != null) {
                // Progress and max are both in the bar's units, which setProgress fills from the
                // player's position and duration.
                mLivePlayer.seekTo(seekBar.getProgress(), seekBar.getMax());
            }
            // Resetting the timestamp here suppresses label updates for the next 500 ms after
            // release.
            mTrackingTouchTS = System.currentTimeMillis();
            mStartSeek = false;
        }
    };
    /**
     * Time of the last label refresh in onProgressChanged, in milliseconds since the epoch.
     */
    private long mTrackingTouchTS = 0;
    /**
     * Last accepted playback position and duration, treated as seconds by the mm:ss formatting;
     * changeProgress seeks relative to progress.
     */
    private int progress = 0;
    private int totalTime = 0;
    /**
     * Main-thread handler for the delayed rating-panel hides and timeout; destroy clears all of
     * its callbacks.
     */
    private Handler H = new Handler(Looper.getMainLooper());
    /**
     * Created anew for each ad in showAdView; stopAd stops it and sets it to null.
     */
    private CanPauseTimer adResetTimer;
    private boolean isAdBarShow = false;
    private String coverUrl;
    /**
     * Atomic flag read by the gesture callbacks and changeSkinStatus to know whether the black
     * overlay is showing.
     */
    private AtomicBoolean isShowBlackView = new AtomicBoolean(false);
    private boolean mStartSeek = false;
    private boolean canshowControlBar = false;
    /**
     * Whether the control bars may appear at all; false while the overlay shows and after play
     * end, so taps on the player area then toggle nothing.
     */
    private boolean controlBarUseAble = false;
    private CanResetTimer resetTimerMini;
    private CanResetTimer resetTimerFull;
    /**
     * Last requested pause state, flipped by the play/pause buttons and re-applied to the icons
     * after rotation.
     */
    private boolean playerPause = false;
    /**
     * Set by onPlayStart and cleared by onPlayEnd and resetStatus; speed changes and swipe seeking
     * only act while it is true.
     */
    private boolean isPlayerStart = false;
    /**
     * Set only when the speed panel's slide animation reaches its end value, so a tap during the
     * animation still sees the old value.
     */
    private boolean isRoteShow;
    /**
     * True from the first VISIBLE call of showStartView until the panel is hidden; it keeps a
     * second 4 s timeout from being scheduled.
     */
    private boolean isStarViewShow;

    /**
     * The constructor inflates and wires the whole skin at once, so the activity must be usable
     * for inflation when it runs.
     */
    public WLPlayerSkinDefault(Activity context, IWLPlayer player) {
        this.mLivePlayer = player;
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters: initView fills the view fields that initWidget and initListener
        // dereference.
        initView();
        initWidget();
        initListener();
    }

    private void initWidget() {
        // Both control-bar timers are built with the same arguments; their timeout callbacks, set
        // in initListener, hide the full and mini bars respectively.
        resetTimerMini = new CanResetTimer(1000, 1000, 5);
        resetTimerFull = new CanResetTimer(1000, 1000, 5);
        // Both pause buttons start visible until changePlayButtonStatus first runs.
        btn_center_pause_full.setVisibility(View.VISIBLE);
        btn_lessonVideo_play.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        btn_click_rote.setOnClickListener(this);
        iv_ad_close_full.setOnClickListener(this);
        iv_ad_close_mini.setOnClickListener(this);
        rl_share_player.setOnClickListener(this);
        btn_ad_back_full.setOnClickListener(this);
        tv_price_full.setOnClickListener(this);
        btn_ad_back_mini.setOnClickListener(this);
        btn_lessonVideo_back_mini.setOnClickListener(this);
        btn_center_pause_full.setOnClickListener(this);
        // Showing a bar starts its timer and hiding it stops the timer, so a bar left alone hides
        // itself when its timer times out.
        resetTimerFull.setOnTimingListener(new CanResetTimer.OnTimingListener() {
            @Override
            public void onTimeout() {
                showLandContrlBar(false);
            }
        });
        resetTimerMini.setOnTimingListener(new CanResetTimer.OnTimingListener() {
            @Override
            public void onTimeout() {
                showPreContrlBar(false);
            }
        });
        btn_center_lessonVideo_play.setOnClickListener(this);
        btn_center_pause_full.setOnClickListener(this);
        btn_pause_mini.setOnClickListener(this);
        fl_player_bar_mini.setOnClickListener(this);
        fl_player_bar_full.setOnClickListener(this);
        // In landscape, pinching in returns to portrait, left and right vertical slides change
        // brightness and volume, and horizontal slides seek; all of these are ignored while the
        // black overlay shows.
        fl_player_bar_full.setOnScaleListener(new ScaleGestureLayout.OnscaleListener() {
            @Override
            public void onScaleMagnify() {
            }

            @Override
            public void onScaleReduce() {
                if (!isShowBlackView.get()) {
                    if (mLivePlayer != null) {
                        setOrienTation(ORIENTATION.VERTICAL);
                    }

                }
            }

            @Override
            public void onLeftVerticalSlide(float range, int touchFlag) {
                if (!isShowBlackView.get()) {
                    changeBrightness(range, touchFlag, isLand);
                }
            }

            @Override
            public void onRightVerticalSlide(float range, int touchFlag) {
                if (!isShowBlackView.get()) {
                    changeVideoVolum(range, touchFlag, isLand);

                }
            }

            @Override
            public void onHorizontalSlide(float range, boolean isUp) {
                if (!isShowBlackView.get()) {
                    changeProgress(range, isUp);
                }
            }
        });
        // In portrait, pinching out switches to landscape; vertical slides are ignored under the
        // overlay as in landscape, and horizontal slides go to changeProgress, which only seeks
        // while isPlayerStart is true.
        fl_player_bar_mini.setOnScaleListener(new ScaleGestureLayout.OnscaleListener() {
            @Override
            public void onScaleMagnify() {
                if (!isShowBlackView.get()) {
                    if (mLivePlayer != null) {
                        setOrienTation(ORIENTATION.HORIZONTAL);
                    }

                }
            }

            @Override
            public void onScaleReduce() {

            }

            @Override
            public void onLeftVerticalSlide(float range, int touchFlag) {
                if (!isShowBlackView.get()) {
                    changeBrightness(range, touchFlag, isLand);
                }
            }

            @Override
            public void onRightVerticalSlide(float range, int touchFlag) {
                if (!isShowBlackView.get()) {
                    changeVideoVolum(range, touchFlag, isLand);
                }
            }

            @Override
            public void onHorizontalSlide(float range, boolean isUp) {
                changeProgress(range, isUp);
            }
        });

        // Both rating views start with zero stars; the argument to setMode is passed to StartView
        // as is.
        sv_lessonVideo_score_full.setMode(6);
        sv_lessonVideo_score_full.setStartCount(0);
        sv_lessonVideo_score_full.setOnStartChangeListener(new StartView.OnstarChangeListener() {
            @Override
            public void onStarChange(final int star) {
                // After a rating the panel stays for one second so the chosen stars remain
                // visible, then hides; the listener receives the star count at once.
                H.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStartView(View.GONE);
                    }
                }, 1000);
                if (mActionListener != null) {
                    mActionListener.onStarViewClick(star);
                }
            }
        });

        sv_lessonVideo_score_mini.setMode(6);
        sv_lessonVideo_score_mini.setStartCount(0);
        sv_lessonVideo_score_mini.setOnStartChangeListener(new StartView.OnstarChangeListener() {
            @Override
            public void onStarChange(final int star) {
                H.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStartView(View.GONE);
                    }
                }, 1000);
                if (mActionListener != null) {
                    mActionListener.onStarViewClick(star);
                }
            }
        });

        // rateBtns was filled by initRateView during initView, so all four speed buttons are
        // registered here.
        for (TextView tv : rateBtns) {
            tv.setOnClickListener(this);
        }

    }

    private void showRote(boolean show) {
        if (show) {
            showRoteView();
        } else {
            hideRoteView();
        }

    }

    private void hideRoteView() {
        if (fl_rote_parent != null) {
            // Animates the panel's right margin from 0 to minus its width over 300 ms; for a 240
            // px panel the margin ends at -240. isRoteShow becomes false only on the final frame.
            final ValueAnimator anim = ValueAnimator.ofInt(0, -fl_rote_parent.getWidth());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) anim.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_rote_parent.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.setMargins(0, 0, animatedValue, 0);
                        fl_rote_parent.setLayoutParams(layoutParams);
                    }
                    if (animatedValue == -fl_rote_parent.getWidth()) {
                        isRoteShow = false;
                    }
                }
            });
            anim.setDuration(300).start();
        }

    }

    private void showRoteView() {
        // The control bar is toggled and the snack bar dismissed first, since isRoteShow is still
        // false at this point.
        changePlaybarLayoutStatus();
        if (fl_rote_parent != null) {
            // Reverse animation from minus the width back to 0; isRoteShow becomes true on the
            // final frame, after which a tap on the player area closes the panel instead of
            // toggling the bars.
            final ValueAnimator anim = ValueAnimator.ofInt(-fl_rote_parent.getWidth(), 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) anim.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_rote_parent.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.setMargins(0, 0, animatedValue, 0);
                        fl_rote_parent.setLayoutParams(layoutParams);
                    }
                    if (animatedValue == 0) {
                        isRoteShow = true;
                    }
                }
            });
            anim.setDuration(300).start();
        }
    }

    /**
     * Maps positions 0 to 3 to speeds 1.0, 1.25, 1.5 and 2.0 and highlights the matching button;
     * any other position changes no speed and leaves every button white.
     */
    public void setRate(int position) {
        if (mLivePlayer != null && isPlayerStart) {
            switch (position) {
                case 0:
                    mLivePlayer.setRate(1.0f);
                    break;
                case 1:
                    mLivePlayer.setRate(1.25f);
                    break;
                case 2:
                    mLivePlayer.setRate(1.5f);
                    break;
                case 3:
                    mLivePlayer.setRate(2.0f);
                    break;
            }
            for (TextView tv : rateBtns) {
                // indexOf gives the button's place in rateBtns, so position 2 colours the third
                // button and sets the other three to white.
                if (rateBtns.indexOf(tv) == position) {
                    tv.setTextColor(Color.parseColor("#FFCB22"));
                } else {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }

    }

    /**
     * Volume and brightness captured when a vertical drag starts; drag deltas are added to these
     * captured values, not to the live ones.
     */
    private int currentVolum;
    private int currentLight;
    /**
     * Seeks by horizontal drag, scaling the drag distance over the screen width to a share of
     * totalTime. While the finger moves (isUp false) only the bars and the center label change; on
     * release the bar's position is sent to the player.
     */
    private void changeProgress(float range, boolean isUp) {
        // This local hides the field of the same name; it holds only the offset from the drag,
        // while this.progress is the base position.
        int progress = 0;
        if (isPlayerStart) {
            int screenWidth = CommonUtil.getScreenWidth(context);
            // No bar change or seek happens when the event's range is 0 or totalTime is not yet
            // known, and this holds for the release event too.
            if (range != 0) {
                float v = range / screenWidth;
                if (totalTime > 0) {
                    // Example: screen width 1080, drag 270 px and totalTime 600 give v = 0.25 and
                    // an offset of 150; from this.progress 500 the target 650 is clamped to 597.
                    float seekPro = totalTime * v;
                    progress = (int) (progress + seekPro);
                    if (!isUp) {
                        tv_center_time.setVisibility(View.VISIBLE);
                        int seekpro = this.progress + progress;
                        mStartSeek = true;
                        // The target is kept between 1 and three units before the end of the
                        // video.
                        if (seekpro < 1) {
                            seekpro = 1;
                        } else if (seekpro > (totalTime - 3)) {
                            seekpro = (totalTime - 3);
                        }
                        // Setting the bars fires the shared seek bar listener, which refreshes the
                        // time labels under its 500 ms limit.
                        if (pb_lessonVideo_progress != null) {
                            pb_lessonVideo_progress.setProgress(seekpro);
                            pb_lessonVideo_progress_full.setProgress(seekpro);
                        }
                    } else {
                        tv_center_time.setVisibility(View.GONE);
                        mStartSeek = false;
                        if (mLivePlayer != null) {
                            // On release the target is read back from the mini bar, which the drag
                            // branch keeps in step with the full bar.
                            this.progress = this.pb_lessonVideo_progress.getProgress();
                            mLivePlayer.seekTo(this.progress, totalTime);
                        }
                    }
                }
            }
        }


    }


    // touchFlag 201: touch started, 202: touch ended
    private void changeVideoVolum(float range, float touchFlag, boolean isLand) {
        // On touch start the current volume is captured; on touch end the capture is cleared and
        // the volume is left as is.
        if (touchFlag == 201) {
            currentVolum = CommonUtil.getCurrentVolum(context);
        } else if (touchFlag == 202) {
            currentVolum = 0;
            return;
        }

        // The full drag height maps to the full volume range: landscape uses the screen height,
        // portrait the 16:9 player height.
        int maxVolum = CommonUtil.getMaxVolum(context);
        int screenHeight;
        if (isLand) {
            screenHeight = CommonUtil.getScreenHeight(context);
        } else {
            screenHeight = playerHeight;
        }

        // A negative range raises the volume. Example: start 5, max 15, range -300 over 900 px
        // adds 5 for a volume of 10; the result is clamped to 0 through max.
        int volum = currentVolum + (int) ((-range / screenHeight) * maxVolum);
        if (volum < 0) {
            volum = 0;
        } else if (volum > CommonUtil.getMaxVolum(context)) {
            volum = CommonUtil.getMaxVolum(context);
        }

        CommonUtil.setAudio(Math.abs(volum), context);

    }

    /**
     * Same capture-on-201 and clear-on-202 steps as changeVideoVolum, but only half the height
     * spans the full brightness range, so brightness moves twice as fast per pixel.
     */
    private void changeBrightness(float range, float touchFlag, boolean isLand) {
        if (touchFlag == 201) {
            currentLight = BrightnessUtils.getScreenBrightness(context);
        } else if (touchFlag == 202) {
            currentLight = 0;
            return;
        }

        int screenHeight;
        if (isLand) {
            screenHeight = CommonUtil.getScreenHeight(context) / 2;
        } else {
            screenHeight = playerHeight / 2;
        }

        int maxScreenBrightness = BrightnessUtils.getMaxScreenBrightness();
        // Example: maximum 200, height 600 halved to 300 and range -150 give +100 on top of the
        // brightness captured at touch start.
        float v = maxScreenBrightness * (-range / screenHeight);
        BrightnessUtils.setCurWindowBrightness(context, (int) (currentLight + v));

    }

    /**
     * Portrait player height in pixels, set in initView to a 16:9 box of the screen width.
     */
    private int playerHeight;

    /**
     * 初始化皮肤界面
     */
    private void initView() {
        // Integer division runs first: a 1080 px width gives 1080 / 16 = 67, times 9 = 603 rather
        // than 607.5.
        playerHeight = CommonUtil.getScreenWidth(context) / 16 * 9;
        // Each view field below is looked up inside this one inflated layout, so every referenced
        // ID must exist in layout_default_skin for the later dereferences to work.
        skinView = (FrameLayout) CommonUtil.inflateView(context, R.layout.layout_default_skin);
        tv_center_time = (TextView) skinView.findViewById(R.id.tv_center_time);
        btn_center_lessonVideo_play = (Button) skinView.findViewById(R.id.btn_center_lessonVideo_play);
        initSnackParent();

        initRateView();
        initMiniControlView();
        initFullControlView();
        initAdView();
        iv_lessonVideo_img = (ImageView) skinView.findViewById(R.id.iv_lessonVideo_img);

    }

    private void initRateView() {
        fl_rote_parent = (FrameLayout) skinView.findViewById(R.id.fl_rote_parent);
        // The order of these four adds defines the speed positions used by setRate.
        rateBtns.add((TextView) skinView.findViewById(R.id.play_rate_1));
        rateBtns.add((TextView) skinView.findViewById(R.id.play_rate_2));
        rateBtns.add((TextView) skinView.findViewById(R.id.play_rate_3));
        rateBtns.add((TextView) skinView.findViewById(R.id.play_rate_4));
    }

    private void initSnackParent() {
        snack_parent = (CoordinatorLayout) skinView.findViewById(R.id.snack_parent);
        btn_lessonVideo_back_mini = (RelativeLayout) skinView.findViewById(R.id.btn_lessonVideo_back_mini);
        ll_lessonVideo_bonus = (LinearLayout) skinView.findViewById(R.id.ll_lessonVideo_bonus);
        iv_lessonVideo_share = (ImageView) skinView.findViewById(R.id.iv_lessonVideo_share);
        tv_lessonVideo_bonus = (TextView) skinView.findViewById(R.id.tv_lessonVideo_bonus);
        rl_share_player = (RelativeLayout) skinView.findViewById(R.id.rl_share_player);
    }

    private void initAdView() {
        rl_ad_full = (RelativeLayout) skinView.findViewById(R.id.rl_ad_full);
        rl_ad_mini = (RelativeLayout) skinView.findViewById(R.id.rl_ad_mini);
        tv_ad_count_down_mini = (TextView) skinView.findViewById(R.id.tv_ad_count_down_mini);
        tv_adcount_down_full = (TextView) skinView.findViewById(R.id.tv_ad_count_down_full);
        iv_ad_full = (ImageView) skinView.findViewById(R.id.iv_ad_full);
        iv_ad_mini = (ImageView) skinView.findViewById(R.id.iv_ad_mini);
        iv_ad_close_full = (ImageView) skinView.findViewById(R.id.iv_ad_close_full);
        iv_ad_close_mini = (ImageView) skinView.findViewById(R.id.iv_ad_close_mini);
        btn_ad_detail_full = (ImageView) skinView.findViewById(R.id.btn_ad_detail_full);
        btn_ad_detail_mini = (ImageView) skinView.findViewById(R.id.btn_ad_detail_mini);
        btn_ad_back_mini = (ImageView) skinView.findViewById(R.id.btn_ad_back_mini);
        btn_ad_back_full = (ImageView) skinView.findViewById(R.id.btn_ad_back_full);
    }

    private void initFullControlView() {

        btn_click_rote = (TextView) skinView.findViewById(R.id.btn_click_rote);
        fl_black_full = (FrameLayout) skinView.findViewById(R.id.fl_blackView_full);
        fl_player_bar_full = (ScaleGestureLayout) skinView.findViewById(R.id.fl_player_bar_full);
        skinView.findViewById(R.id.btn_lessonVideo_back_full).setOnClickListener(this);
        tv_lessonVideo_title_full = (TextView) skinView.findViewById(R.id.tv_lessonVideo_title_full);
        btn_lessonVideo_play_full = (ImageView) skinView.findViewById(R.id.btn_lessonVideo_play_full);
        btn_lessonVideo_play_full.setOnClickListener(this);
        tv_lessonVideo_playTime_full = (TextView) skinView.findViewById(R.id.tv_lessonVideo_playTime_full);
        pb_lessonVideo_progress_full = (SeekBar) skinView.findViewById(R.id.pb_lessonVideo_progress_full);
        pb_lessonVideo_progress_full.setOnSeekBarChangeListener(seekBarChangeListener);
        tv_lessonVideo_videoTime_full = (TextView) skinView.findViewById(R.id.tv_lessonVideo_videoTime_full);
        btn_center_pause_full = (Button) skinView.findViewById(R.id.btn_center_play_full);
        rl_lessonVideo_control_full = (LinearLayout) skinView.findViewById(R.id.rl_lessonVideo_control_full);
        rl_lessonVideo_title_full = (RelativeLayout) skinView.findViewById(R.id.rl_lessonVideo_title_full);
        tv_black_tip_full = (TextView) skinView.findViewById(R.id.tv_black_tip_full);
        ll_live_time_full = (LinearLayout) skinView.findViewById(R.id.ll_live_time_full);
        ll_live_buy_lesson = (LinearLayout) skinView.findViewById(R.id.ll_live_buy_lesson);
        tv_price_full = (TextView) skinView.findViewById(R.id.tv_price_full);
        tv_live_time_second_full = (TextView) skinView.findViewById(R.id.tv_live_time_second_full);
        tv_live_time_day_full = (TextView) skinView.findViewById(R.id.tv_live_time_day_full);
        ll_lessonVideo_star_full = (LinearLayout) skinView.findViewById(R.id.ll_lessonVideo_star_full);
        sv_lessonVideo_score_full = (StartView) skinView.findViewById(R.id.sv_lessonVideo_score_full);
    }

    private void initMiniControlView() {
        fl_black_mini = (FrameLayout) skinView.findViewById(R.id.fl_blackView_mini);
        rl_lessonVideo_control_mini = (LinearLayout) skinView.findViewById(R.id.rl_lessonVideo_control);
        fl_player_bar_mini = (ScaleGestureLayout) skinView.findViewById(R.id.fl_player_bar_mini);
        tv_lessonVideo_title_mini = (TextView) skinView.findViewById(R.id.tv_title_mini);
        btn_lessonVideo_play = (Button) skinView.findViewById(R.id.btn_lessonVideo_play);
        btn_lessonVideo_play.setOnClickListener(this);
        iv_lessonVideo_loading = (ImageView) skinView.findViewById(R.id.iv_lessonVideo_loading);
        tv_lessonVideo_playTime = (TextView) skinView.findViewById(R.id.tv_lessonVideo_playTime);
        pb_lessonVideo_progress = (SeekBar) skinView.findViewById(R.id.pb_lessonVideo_progress);
        pb_lessonVideo_progress.setOnSeekBarChangeListener(seekBarChangeListener);
        tv_lessonVideo_videoTime = (TextView) skinView.findViewById(R.id.tv_lessonVideo_videoTime);
        tv_black_tip_nimi = (TextView) skinView.findViewById(R.id.tv_black_tip_nimi);
        skinView.findViewById(R.id.btn_lessonVideo_full).setOnClickListener(this);
        tv_live_time_day_mini = (TextView) skinView.findViewById(R.id.tv_live_time_day_mini);
        btn_pause_mini = (ImageView) skinView.findViewById(R.id.iv_player_pause_mini);
        tv_live_time_second_mini = (TextView) skinView.findViewById(R.id.tv_live_time_second_mini);
        ll_lessonVideo_star_mini = (LinearLayout) skinView.findViewById(R.id.ll_lessonVideo_star_mini);
        sv_lessonVideo_score_mini = (StartView) skinView.findViewById(R.id.sv_lessonVideo_score_mini);
        rl_ad_mini = (RelativeLayout) skinView.findViewById(R.id.rl_ad_mini);
        // The portrait player bar gets the same 16:9 height as playerHeight, computed from the
        // inflated view's context.
        ViewGroup.LayoutParams layoutParams = fl_player_bar_mini.getLayoutParams();
        layoutParams.height = CommonUtil.getScreenWidth(skinView.getContext()) / 16 * 9;
        fl_player_bar_mini.setLayoutParams(layoutParams);
        fl_player_bar_mini.requestLayout();

    }

    /**
     * Cleared by setExtraData and set by checkSeek, so the seek to the saved position runs at most
     * once per PlayBean.
     */
    private boolean autoSeeked;

    @Override
    public void setProgress(int progress, int duration) {
        // Updates are dropped during a drag and for any type other than VIDEO; mPlayBean is read
        // without a null check, so setExtraData must come first.
        if (!mStartSeek && (mPlayBean.videotype == VIDEOTYPE.VIDEO)) {
            if (mPlayBean.needPay && progress >= mPlayBean.videoInfo.playTimeOut) { //视频到需要付费界面,mini界面也要通知付费试看结束,请购买完整版
                // Reaching the trial limit covers the player instead of moving the bars, and
                // showBlackView also stops the player.
                showBlackView(true);
            } else {
                this.progress = progress;
                totalTime = duration;
                // Max is set before progress, because SeekBar clips progress to the current max.
                pb_lessonVideo_progress.setMax(duration);
                pb_lessonVideo_progress_full.setMax(duration);
                pb_lessonVideo_progress.setProgress(progress);
                pb_lessonVideo_progress_full.setProgress(progress);
                // Example: duration 3725 shows as 62:05; minutes are not split into hours.
                tv_lessonVideo_videoTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                tv_lessonVideo_videoTime_full.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                tv_lessonVideo_playTime.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                tv_lessonVideo_playTime_full.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
        }
    }

    @Override
    public void showImageView(boolean show) {
        if (iv_lessonVideo_img != null) {
            iv_lessonVideo_img.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCoverUrl(String url) {
        if (iv_lessonVideo_img != null) {
            // The URL is stored and loaded into the cover image, which is then made visible.
            coverUrl = url;
            ViewUtils.showImg(context, url, iv_lessonVideo_img);
            showImageView(true);
        }
    }

    @Override
    public void showSeekInfo() {
        // Skipped when there is no bean or the activity is finishing, so no snack bar is attached
        // to a closing window.
        if (mPlayBean != null && context != null && !context.isFinishing()) {
            if (mPlayBean.needSeek && mPlayBean.beyond_time > 0) {
                // The new instance is kept in snackView so hideSnackBar can dismiss it on the next
                // tap or playback start.
                snackView = new PlayerSnackView();
                // SnackInfo is an inner class, so creating it needs an outer PlayerSnackView
                // instance.
                final PlayerSnackView.SnackInfo info = new PlayerSnackView().new SnackInfo();
                info.actionUseable = true;
                // The message reports the resumed position from beyond_time through getSecond2Min,
                // and the action text offers a restart.
                info.msg = "上次观看至" + CommonUtil.getSecond2Min(mPlayBean.beyond_time) + "分钟 " + "正在续播";
                info.msgTextColor = "#ffffff";
                info.actionTextColor = "#EBB33E";
                info.actionText = "点击从新播放";
                info.bgColor = "#88000000";
                snackView.setSnackInfo(info);
                snackView.setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLivePlayer != null) {
                            // The restart action seeks to 0 using the duration known when it is
                            // tapped.
                            mLivePlayer.seekTo(0, totalTime);
                        }
                    }
                });
                snackView.show(snack_parent);
            }
        }
    }

    @Override
    public void destroy() {
        if (H != null) {
            // A null token removes every pending runnable, including the rating-panel hides and
            // timeout.
            H.removeCallbacksAndMessages(null);
        }
        if (adResetTimer != null) {
            adResetTimer.destroy();
        }
        if (resetTimerFull != null) {
            resetTimerFull.destroy();
        }

        if (resetTimerMini != null) {
            resetTimerMini.destroy();
        }

    }

    /**
     * Receives pay, share, back, first-play and rating events; each use checks it for null.
     */
    private PlayerActionListener mActionListener;

    @Override
    public void setActionListener(PlayerActionListener listener) {
        this.mActionListener = listener;
    }

    @Override
    public void showBlackView(boolean show) {
        // The flag is set first, so gestures fired during the view changes below already see the
        // new state.
        isShowBlackView.set(show);
        showImageView(show);
        if (isLand) {
            showLandBlackView(show);

        } else {
            showProBlackView(show);
        }
        // Showing the overlay disables both gesture layouts, hides the center play button and the
        // spinner, and makes the control bars unusable; hiding it only re-enables gestures and
        // leaves the controls to onPlayStart.
        if (show) {
            btn_center_lessonVideo_play.setVisibility(View.GONE);
            fl_player_bar_full.setEnabled(false);
            fl_player_bar_mini.setEnabled(false);
            showLoadingView(false);
            setContrlBarUseAble(false);
        } else {
            fl_player_bar_full.setEnabled(true);
            fl_player_bar_mini.setEnabled(true);
        }
        if (show && mLivePlayer != null) {
            // The player is stopped on every show, including repeat shows from changeSkinStatus
            // after rotation.
            mLivePlayer.stop();
        }

    }

    /**
     * Portrait variant: only the mini overlay is shown and filled with text; hiding clears both
     * overlays.
     */
    private void showProBlackView(boolean show) {
        if (show) {
            fl_black_mini.setVisibility(View.VISIBLE);
            fl_black_full.setVisibility(View.GONE);
            if (show) {
                setBlackViewInfo();
            }
        } else {
            fl_black_mini.setVisibility(View.GONE);
            fl_black_full.setVisibility(View.GONE);
        }

    }

    /**
     * Fills both overlays for three cases: a paid video (trial over, price and buy row), a live
     * stream with liveState "2" (ended, replay in preparation) or "0" (not started, start day and
     * time). Any other state leaves the earlier texts in place.
     */
    private void setBlackViewInfo() {
        if (mPlayBean != null) {
            if (mPlayBean.needPay) {
                // Paid content also disables the control bar; payInfo must be non-null in this
                // branch.
                setContrlBarUseAble(false);
                tv_black_tip_full.setVisibility(View.VISIBLE);
                ll_live_buy_lesson.setVisibility(View.VISIBLE);
                ll_live_time_full.setVisibility(View.GONE);
                tv_black_tip_nimi.setVisibility(View.VISIBLE);
                tv_black_tip_full.setText("试看结束，观看完整版请购买");
                tv_black_tip_nimi.setText("试看结束，观看完整版请购买");
                tv_live_time_day_full.setVisibility(View.GONE);
                tv_live_time_day_mini.setVisibility(View.GONE);
                tv_live_time_second_mini.setVisibility(View.GONE);
                tv_price_full.setVisibility(View.VISIBLE);
                tv_price_full.setText("￥" + mPlayBean.payInfo.price);
                iv_lessonVideo_img.setVisibility(View.VISIBLE);
            } else if (mPlayBean.videotype == VIDEOTYPE.LIVE) {
                // liveInfo must be non-null for live beans, and its state is compared as a string.
                if ("2".equals(mPlayBean.liveInfo.liveState)) {
                    ll_live_buy_lesson.setVisibility(View.GONE);
                    ll_live_time_full.setVisibility(View.GONE);
                    tv_black_tip_full.setText("直播已结束");
                    tv_black_tip_nimi.setText("直播已结束");
                    tv_live_time_second_mini.setVisibility(View.VISIBLE);
                    tv_live_time_second_full.setVisibility(View.VISIBLE);
                    tv_live_time_second_mini.setText("精彩回放制作中......");
                    tv_live_time_second_full.setText("精彩回放制作中......");
                    tv_live_time_day_full.setVisibility(View.GONE);
                    tv_live_time_day_mini.setVisibility(View.GONE);
                    tv_price_full.setVisibility(View.GONE);
                    showLoadingView(false);
                } else if ("0".equals(mPlayBean.liveInfo.liveState)) {
                    // The start time is split into a day part and a time-of-day part, shown in
                    // both overlays.
                    String dayTime = CommonUtil.getDayFromTime(mPlayBean.liveInfo.startTime);
                    String secondTime = CommonUtil.getSecondFromTime(mPlayBean.liveInfo.startTime);
                    ll_live_buy_lesson.setVisibility(View.GONE);
                    ll_live_time_full.setVisibility(View.VISIBLE);
                    tv_black_tip_nimi.setText("直播未开始");
                    tv_live_time_day_mini.setVisibility(View.VISIBLE);
                    tv_live_time_day_mini.setText(dayTime);
                    tv_live_time_second_mini.setVisibility(View.VISIBLE);
                    tv_live_time_second_mini.setText(secondTime);
                    tv_black_tip_full.setText("直播未开始");
                    tv_live_time_day_full.setVisibility(View.VISIBLE);
                    tv_live_time_day_full.setText(dayTime);
                    tv_live_time_second_full.setVisibility(View.VISIBLE);
                    tv_live_time_second_full.setText(secondTime);
                    showLoadingView(false);
                }
            }
        }

    }

    /**
     * Landscape variant: shows the cover and the full overlay with its texts, and hides the mini
     * overlay.
     */
    private void showLandBlackView(boolean show) {
        if (show) {
            showImageView(show);
            fl_black_full.setVisibility(View.VISIBLE);
            fl_black_mini.setVisibility(View.GONE);
            setBlackViewInfo();
        } else {
            fl_black_full.setVisibility(View.GONE);
            fl_black_mini.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContrlBarUseAble(boolean useAble) {
        // The flag is kept so taps and rotation know whether bars may appear; setting it true
        // shows the current orientation's bar at once.
        controlBarUseAble = useAble;
        refreshControlBarStatus();
    }

    private void refreshControlBarStatus() {
        if (controlBarUseAble) {
            if (isLand) {
                showLandContrlBar(true);
            } else {
                showPreContrlBar(true);
            }
        } else {
            // Disabling hides both orientations' bars and stops both timers.
            showPreContrlBar(false);
            showLandContrlBar(false);
        }
    }

    /**
     * The landscape bar is the title row plus the control row; showing it starts the full-screen
     * auto-hide timer and hiding it stops that timer.
     */
    private void showLandContrlBar(boolean show) {
        if (show) {
            rl_lessonVideo_control_full.setVisibility(View.VISIBLE);
            rl_lessonVideo_title_full.setVisibility(View.VISIBLE);
            resetTimerFull.start();
        } else {
            rl_lessonVideo_title_full.setVisibility(View.GONE);
            rl_lessonVideo_control_full.setVisibility(View.GONE);
            resetTimerFull.stop();
        }

    }

    /**
     * Showing the portrait bar also hides the landscape control row, so a landscape bar does not
     * stay up after rotation; the timer starts before the views change.
     */
    private void showPreContrlBar(boolean show) {
        if (show) {
            resetTimerMini.start();
            rl_lessonVideo_control_full.setVisibility(View.GONE);
            rl_lessonVideo_control_mini.setVisibility(View.VISIBLE);
            tv_lessonVideo_title_mini.setVisibility(View.VISIBLE);

        } else {
            rl_lessonVideo_control_mini.setVisibility(View.GONE);
            tv_lessonVideo_title_mini.setVisibility(View.GONE);
            resetTimerMini.stop();
        }
    }


    @Override
    public void resetPlayData() {
        // Zero max and zero progress empty both bars until the next setProgress call.
        progress = 0;
        totalTime = 0;
        pb_lessonVideo_progress.setMax(0);
        pb_lessonVideo_progress.setProgress(0);
        pb_lessonVideo_progress_full.setMax(0);
        pb_lessonVideo_progress_full.setProgress(0);
    }

    @Override
    public View getSkinView() {
        return skinView;
    }

    @Override
    public void setOrienTation(ORIENTATION orienTation) {
        if (mLivePlayer != null) {
            mLivePlayer.setOrientation(orienTation);
        }

    }

    private boolean isLand = false;

    @Override
    public void onScreenOrienTationChange(ORIENTATION orientation) {

        // Any other ORIENTATION value leaves isLand and the panels unchanged but still refreshes
        // the icons and skin state below.
        if (ORIENTATION.HORIZONTAL == orientation) { //横竖屏各用各的面板
            isLand = true;
            fl_player_bar_full.setVisibility(View.VISIBLE);
            fl_player_bar_mini.setVisibility(View.GONE);
        } else if (ORIENTATION.VERTICAL == orientation) {
            isLand = false;
            fl_player_bar_full.setVisibility(View.GONE);
            fl_player_bar_mini.setVisibility(View.VISIBLE);
        }
        // After the panels switch, the pause icons and the black and rating overlays are
        // re-applied so the newly visible panel matches the current state.
        changePlayButtonStatus(playerPause);
        changeSkinStatus();
    }

    @Override
    public void showAdView() {
        // Shows the ad panel for the current orientation and counts down adInfo.seconds; the label
        // starts at that value and each tick replaces it.
        isAdBarShow = true;
        showAdbar();
        adResetTimer = new CanPauseTimer(1000, 1000, mPlayBean.adInfo.seconds);
        adResetTimer.setOnTimingListener(new CanPauseTimer.OnTimingListener() {
            @Override
            public void onTimeout() {
                // When the countdown runs out the ad is hidden and playback starts, the same path
                // as tapping close.
                hideAdBar();
                startPlay();
            }
        });
        setCountDownText(String.valueOf(mPlayBean.adInfo.seconds));
        adResetTimer.setOnTimeDownListener(new CanPauseTimer.OnTimeDownListener() {
            @Override
            public void onTimeDown(String timeSeconds) {
                setCountDownText(timeSeconds);
            }
        });
        adResetTimer.start();
    }

    /**
     * Both labels are written whichever panel is visible, so a rotation during the countdown still
     * shows the current number.
     */
    public void setCountDownText(String countDownText) {
        tv_adcount_down_full.setText(countDownText);
        tv_ad_count_down_mini.setText(countDownText);
    }


    private void startPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.startPlay();
        }

    }

    private void hideAdBar() {
        // The snack container hidden by showAdbar is shown again here.
        isAdBarShow = false;
        snack_parent.setVisibility(View.VISIBLE);
        rl_ad_mini.setVisibility(View.GONE);
        rl_ad_full.setVisibility(View.GONE);

    }

    @Override
    public void stopAd() {
        // Dropping the reference after stopping means a later close tap finds null and skips the
        // stop.
        if (adResetTimer != null) {
            adResetTimer.stop();
            adResetTimer = null;
        }

    }

    private void showAdbar() {
        // The snack container stays hidden for as long as the ad panel shows.
        snack_parent.setVisibility(View.GONE);
        if (isLand) {
            rl_ad_full.setVisibility(View.VISIBLE);
            rl_ad_mini.setVisibility(View.GONE);
        } else {
            rl_ad_full.setVisibility(View.GONE);
            rl_ad_mini.setVisibility(View.VISIBLE);
        }
        // The same adInfo.web_image_url is loaded into both panels, so a rotation needs no new
        // load.
        if (iv_ad_full != null && iv_ad_mini != null) {
            ViewUtils.showImg(context, mPlayBean.adInfo.web_image_url, iv_ad_full);
            ViewUtils.showImg(context, mPlayBean.adInfo.web_image_url, iv_ad_mini);
        }
    }

    @Override
    public void showLoadingView(boolean show) {
        // The center first-play button is hidden whether the spinner is being shown or hidden.
        btn_center_lessonVideo_play.setVisibility(View.GONE);
        if (iv_lessonVideo_loading != null) {
            iv_lessonVideo_loading.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                ((AnimationDrawable) iv_lessonVideo_loading.getDrawable()).start();
                // While loading, the icons show the playing state and the center pause buttons are
                // hidden.
                changePlayButtonStatus(false);
            } else {
                ((AnimationDrawable) iv_lessonVideo_loading.getDrawable()).stop();

            }
        }

    }

    @Override
    public void setExtraData(PlayBean playBean) {
        // A new bean clears autoSeeked so onPlayStart may seek to the saved position again, then
        // the titles, share area and speed button are refreshed.
        mPlayBean = playBean;
        autoSeeked = false;
        setPlayInfoData();

    }

    private void setPlayInfoData() {
        // Resets the speed to 1.0 and its highlight, but only if isPlayerStart is already true at
        // this point.
        setRate(0);
        tv_lessonVideo_title_full.setText(mPlayBean.videoName);
        tv_lessonVideo_title_mini.setText(mPlayBean.videoName);
        // With no bonus text the plain share icon shows; otherwise the bonus row with that text
        // takes its place.
        if (TextUtils.isEmpty(mPlayBean.sharePriceInfo)) {
            ll_lessonVideo_bonus.setVisibility(View.GONE);
            iv_lessonVideo_share.setVisibility(View.VISIBLE);
        } else {
            ll_lessonVideo_bonus.setVisibility(View.VISIBLE);
            iv_lessonVideo_share.setVisibility(View.GONE);
            tv_lessonVideo_bonus.setText(mPlayBean.sharePriceInfo);
        }

        // The speed button appears only when the bean enables it.
        if (mPlayBean.isRateOpen) {
            btn_click_rote.setVisibility(View.VISIBLE);
        } else {
            btn_click_rote.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPlayStart() {
        // The flag is set first so speed and seeking work, then overlays are cleared, bars
        // enabled, icons set to playing, the rating panel hidden and finally the saved-position
        // seek tried.
        isPlayerStart = true;
        showLoadingView(false);
        showBlackView(false);
        setContrlBarUseAble(true);
        changePlayButtonStatus(false);
        showStartView(View.GONE);
        checkSeek();
    }

    /**
     * The resume seek runs once per video (setExtraData clears autoSeeked).
     */
    private void checkSeek() {
        // Any snack bar is dismissed on every start until the seek has run; the seek and its
        // message need needSeek and a positive beyond_time, and pass the current totalTime.
        if (!autoSeeked) {
            hideSnackBar();
            if (mPlayBean != null && mPlayBean.needSeek && mPlayBean.beyond_time > 0) {
                mLivePlayer.seekTo(mPlayBean.beyond_time, totalTime);
                showSeekInfo();
                autoSeeked = true;
            }
        }
    }

    private void hideSnackBar() {
        // The snack bar is dismissed once and the reference dropped, so repeated calls do nothing.
        if (snackView != null) {
            snackView.dissmiss();
            snackView = null;
        }
    }

    @Override
    public void showStartView(int visibility) {
        // VISIBLE shows only the current orientation's rating panel; any other value resets both
        // ratings to zero stars and applies that visibility to both panels.
        if (ll_lessonVideo_star_mini != null && ll_lessonVideo_star_full != null) {
            if (visibility == View.VISIBLE) {
                if (isLand) {
                    ll_lessonVideo_star_full.setVisibility(visibility);
                    ll_lessonVideo_star_mini.setVisibility(View.GONE);
                } else {
                    ll_lessonVideo_star_mini.setVisibility(visibility);
                    ll_lessonVideo_star_full.setVisibility(View.GONE);
                }
                if (!isStarViewShow) {
                    isStarViewShow = true;
                    // Only the first show schedules the 4 s timeout; if the panel is still marked
                    // as shown then, it hides and onStarViewTimeout is reported.
                    H.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isStarViewShow) {
                                showStartView(View.GONE);
                                if (mActionListener != null) {
                                    mActionListener.onStarViewTimeout();
                                }
                            }

                        }
                    }, 4000);
                }
            } else {
                sv_lessonVideo_score_full.setStartCount(0);
                sv_lessonVideo_score_mini.setStartCount(0);
                ll_lessonVideo_star_mini.setVisibility(visibility);
                ll_lessonVideo_star_full.setVisibility(visibility);
                isStarViewShow = false;
            }
        }

    }

    @Override
    public void onPlayEnd() {
        // Clearing isPlayerStart stops speed changes and swipe seeking; the rating panel is shown
        // before the counters, overlays and bars are reset.
        isPlayerStart = false;
        showStartView(View.VISIBLE);
        progress = 0;
        totalTime = 0;
        showLoadingView(false);
        showBlackView(false);
        setContrlBarUseAble(false);
        changePlayButtonStatus(false);
    }

    @Override
    public void changeSkinStatus() {
        // Re-applies the current overlay state through showBlackView, which picks the panel for
        // the current orientation; a visible rating panel is shown again for the same reason.
        if (isShowBlackView.get()) {
            showBlackView(true);
        } else {
            showBlackView(false);
        }
        if (isStarViewShow) {
            showStartView(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back buttons in landscape and on the landscape ad return to portrait, while the portrait
        // back buttons are passed to the listener instead.
        if (id == R.id.btn_lessonVideo_back_full || id == R.id.btn_ad_back_full) {
            setOrienTation(ORIENTATION.VERTICAL);
        } else if (id == R.id.btn_center_play_full) {
            // All four play/pause buttons flip the same playerPause flag.
            pausePlayer(!playerPause);
        } else if (id == R.id.iv_player_pause_mini) {
            pausePlayer(!playerPause);
        } else if (id == R.id.fl_player_bar_mini) {
            // Taps on either player area toggle the control bar or close the speed panel.
            changePlaybarLayoutStatus();
        } else if (id == R.id.fl_player_bar_full) {
            changePlaybarLayoutStatus();
        } else if (id == R.id.btn_lessonVideo_play) {
            pausePlayer(!playerPause);
        } else if (id == R.id.btn_lessonVideo_full) {
            setOrienTation(ORIENTATION.HORIZONTAL);
        } else if (id == R.id.btn_lessonVideo_play_full) {
            pausePlayer(!playerPause);
        } else if (id == R.id.tv_price_full) {
            if (mActionListener != null) {
                mActionListener.onPayBtnClick();
            }
        } else if (id == R.id.rl_share_player) {
            if (mActionListener != null) {
                mActionListener.onShareClick();
            }
        } else if (id == R.id.btn_ad_back_mini || id == R.id.btn_lessonVideo_back_mini) {
            if (mActionListener != null) {
                mActionListener.onMinibackClick();
            }
        } else if (id == R.id.btn_center_lessonVideo_play) {
            // The first-play button hides itself and leaves starting playback to the listener.
            btn_center_lessonVideo_play.setVisibility(View.GONE);
            if (mActionListener != null) {
                mActionListener.onFirstPlayBtnClick();
            }
        } else if (id == R.id.iv_ad_close_full || id == R.id.iv_ad_close_mini) {
            // Closing the ad early stops the countdown and starts playback, the same path as its
            // timeout.
            if (adResetTimer != null) {
                adResetTimer.stop();
            }
            hideAdBar();
            startPlay();
        } else if (id == R.id.btn_click_rote) {
            showRote(true);
        } else if (id == R.id.play_rate_1) {
            // Speed buttons map to positions 0 to 3 in the order of rateBtns.
            setRate(0);
        } else if (id == R.id.play_rate_2) {
            setRate(1);
        } else if (id == R.id.play_rate_3) {
            setRate(2);
        } else if (id == R.id.play_rate_4) {
            setRate(3);
        }
    }

    /**
     * A tap on the player area first dismisses any snack bar, then either closes the speed panel
     * or, when bars are usable, toggles the current orientation's bar.
     */
    private void changePlaybarLayoutStatus() {
        hideSnackBar();
        if (isRoteShow) {
            showRote(false);
        } else {
            if (controlBarUseAble) {
                if (isLand) {
                    // In landscape the bar's state is read from the title row, in portrait from
                    // the control row.
                    if (rl_lessonVideo_title_full.getVisibility() == View.VISIBLE) {
                        showLandContrlBar(false);
                    } else {
                        showLandContrlBar(true);
                    }
                } else {
                    if (rl_lessonVideo_control_mini.getVisibility() == View.VISIBLE) {
                        showPreContrlBar(false);
                    } else {
                        showPreContrlBar(true);
                    }
                }
            }
        }
    }

    // 这里一些状态只用一些对应新的视频播放事，需要，退出一定需要置零
    @Override
    public void resetStatus() {
        // Only flags are cleared here; views keep their state until later callbacks refresh them.
        mStartSeek = false;
        playerPause = false;
        isPlayerStart = false;
        isLand = false;

    }

    @Override
    public void pausePlayer(boolean pause) {
        // mLivePlayer must be non-null here, since this method calls it without a check.
        playerPause = pause;
        if (pause) {
            mLivePlayer.pause(true);
        } else {
            mLivePlayer.resumePlay();
        }
        // The icons follow the requested state at once, without waiting for the player.
        changePlayButtonStatus(pause);
    }

    @Override
    public void changePlayButtonStatus(boolean pause) {
        // When paused, both buttons show the play icon and the center buttons appear; when
        // playing, they show the pause icon and the center buttons hide.
        if (pause) {
            btn_lessonVideo_play_full.setImageResource(R.mipmap.icon_play_white);
            btn_pause_mini.setImageResource(R.mipmap.icon_play_white);
        } else {
            btn_lessonVideo_play_full.setImageResource(R.mipmap.icon_pause_white);
            btn_pause_mini.setImageResource(R.mipmap.icon_pause_white);
        }
        if (pause) {
            btn_center_pause_full.setVisibility(View.VISIBLE);
            btn_lessonVideo_play.setVisibility(View.VISIBLE);
        } else {
            btn_lessonVideo_play.setVisibility(View.GONE);
            btn_center_pause_full.setVisibility(View.GONE);
        }
    }

}
