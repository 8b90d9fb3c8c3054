/*
 * Plays the video at the address given to setPlayUrl through a TXLivePlayer rendered into an
 * inflated layout, with a title bar, a control bar (seek bar, play button, time label), a sliding
 * playback-rate panel and swipe gestures for seeking, volume and brightness. The constructors
 * inflate the layout, wire the listeners and configure the player. The host then calls setPlayUrl,
 * setVideoName and bindActivity before startPlay, forwards onActivityPause and onActivityResume,
 * and calls destory at the end. Player events drive the seek bar and time labels unless a seek
 * drag sets mStartSeek, and the completion event stops playback and finishes the bound activity. A
 * CanResetTimer hides the bars on timeout, and taps toggle them.
 */
package gwy.lorratix.app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.utils.AudioUtils;
import com.cyvirel.school.playerlib.player.utils.BrightnessUtils;
import com.example.utils.ScreenUtils;
import com.cyvirel.school.playerlib.player.views.ScaleGestureLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CanResetTimer;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks in onClick, dispatching on view id, so every clickable child registers
 * this view as its listener.
 */
public class LocalVideoPlayer extends FrameLayout implements View.OnClickListener{

    private RelativeLayout rl_local_player_title;
    private TXCloudVideoView txc_simple_player;

    public LocalVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public LocalVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * Runs after the field initializers, so controlTime, listener and rateBtns already exist when
     * initChild and initListener use them.
     */
    private void initPlayer() {
        // Must come first: setPlayerView below needs txc_simple_player, which only exists after
        // the layout is inflated.
        initChild();

        mLivePlayer = new TXLivePlayer(MyApplication.getContext());
        mLivePlayer.setRenderMode(1);
        mLivePlayer.setPlayerView(txc_simple_player);
        mLivePlayer.setPlayListener(listener);
        // Decoding is set to software here.
        mLivePlayer.enableHardwareDecode(false);
        mLivePlayer.setRenderRotation(0);
    }

    private ImageView btn_local_player_back;
    private TextView tv_local_player_title;
    private RelativeLayout rl_local_player_control;
    private SeekBar pb_local_progress;
    private ImageView btn_local_player_play;
    private TextView tv_play_pro;
    private TextView btn_click_rote;
    private FrameLayout fl_rote_parent;
    private ScaleGestureLayout sgl_local_player;
    private TextView tv_center_time;
    private ImageView btn_start_play;

    /**
     * Looks up every child from the inflated view before adding it to this frame, then wires
     * listeners, which rely on these fields being non-null.
     */
    private void initChild() {
        View view = CommonUtil.inflateView(R.layout.layout_local_player);
        txc_simple_player = (TXCloudVideoView) view.findViewById(R.id.txc_local_player);
        rl_local_player_title = (RelativeLayout) view.findViewById(R.id.rl_local_player_title);
        btn_local_player_back = (ImageView) view.findViewById(R.id.btn_local_player_back);
        tv_local_player_title = (TextView) view.findViewById(R.id.tv_local_player_title);
        rl_local_player_control = (RelativeLayout) view.findViewById(R.id.rl_local_player_control);
        pb_local_progress = (SeekBar) view.findViewById(R.id.pb_local_progress);
        btn_local_player_play = (ImageView) view.findViewById(R.id.btn_local_player_play);
        tv_play_pro = (TextView) view.findViewById(R.id.tv_play_pro);
        btn_click_rote = (TextView) view.findViewById(R.id.btn_click_rote);
        fl_rote_parent = (FrameLayout) view.findViewById(R.id.fl_rote_parent);
        sgl_local_player = (ScaleGestureLayout) view.findViewById(R.id.sgl_local_player);
        tv_center_time = (TextView) view.findViewById(R.id.tv_center_time);
        btn_start_play = (ImageView) view.findViewById(R.id.btn_start_play);

        // Order matters: the index of each button in rateBtns is the position that setRate
        // highlights, so play_rate_1 to play_rate_4 map to positions 0 to 3.
        rateBtns.add((TextView) view.findViewById(R.id.play_rate_1));
        rateBtns.add((TextView) view.findViewById(R.id.play_rate_2));
        rateBtns.add((TextView) view.findViewById(R.id.play_rate_3));
        rateBtns.add((TextView) view.findViewById(R.id.play_rate_4));
        addView(view);

        initListener();
    }

    /**
     * Wires taps, seek-bar drags, the hide timer, swipe gestures on sgl_local_player and the rate
     * buttons.
     */
    private void initListener() {
        txc_simple_player.setOnClickListener(this);
        btn_local_player_back.setOnClickListener(this);
        btn_start_play.setOnClickListener(this);
        pb_local_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and the progress updates set from player events. The
                // values are split into minutes and seconds, so 125 shows as 02:05 and 6000 as
                // 100:00.
                tv_play_pro.setText(String.format("%02d:%02d", progress / 60, progress % 60)
                        + "/" + String.format("%02d:%02d", totalTime / 60, totalTime % 60));
                tv_center_time.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set, progress events from the player no longer move the bar,
                // so the user's thumb is not pulled back.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // The bar's maximum is totalTime, so its progress is in the same units as the
                    // player's progress and duration values.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mStartSeek = false;
            }
        });
        btn_click_rote.setOnClickListener(this);
        btn_local_player_play.setOnClickListener(this);
        // When the timer times out, the bars hide and isControlBarShow is cleared so the next tap
        // shows them again.
        controlTime.setOnTimingListener(new CanResetTimer.OnTimingListener() {
            @Override
            public void onTimeout() {
                isControlBarShow = false;
                hideControl();
            }
        });
        // Left-side vertical swipes change brightness, right-side ones change volume, and
        // horizontal swipes seek; the scale callbacks do nothing.
        sgl_local_player.setOnScaleListener(new ScaleGestureLayout.OnscaleListener() {
            @Override
            public void onScaleMagnify() {

            }

            @Override
            public void onScaleReduce() {

            }

            @Override
            public void onLeftVerticalSlide(float range, int touchFlag) {
                changeBrightness(range, touchFlag);
            }

            @Override
            public void onRightVerticalSlide(float range, int touchFlag) {
                changeVideoVolum(range, touchFlag);
            }

            @Override
            public void onHorizontalSlide(float range, boolean isUp) {
                changeProgress(range, isUp);
            }
        });
        sgl_local_player.setOnClickListener(this);

        for (TextView tv : rateBtns) {
            tv.setOnClickListener(this);
        }
    }

    /**
     * Maps a horizontal swipe to a seek offset proportional to the screen width: the full width
     * spans the whole duration. While the finger moves (isUp false), only the seek bar and center
     * time label update. On release, the player seeks to the bar's value. Both branches run only
     * for a nonzero range and a known duration.
     */
    private void changeProgress(float range, boolean isUp) {
        int progress = 0;
        int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getContext());//获取屏幕宽度
        if (range != 0) {//视频当前播放位置 + 滑动距离 * 总时长 / 屏幕宽度
            int seekpro;
            // Example: range 540 on a 1080-wide screen gives 0.5, and with totalTime 600 the
            // offset is 300.
            float v = range / screenWidth;
            if (totalTime > 0) {
                progress += v * totalTime;
                if (!isUp) {
                    tv_center_time.setVisibility(View.VISIBLE);
                    // The base is the progress field, which player progress events keep
                    // overwriting, not the position when the swipe began.
                    seekpro = this.progress + progress;
                    mStartSeek = true;
                    // The target is clamped to [1, totalTime - 3]; with progress 400, offset 300
                    // and totalTime 600, 700 becomes 597.
                    if (seekpro < 1) {
                        seekpro = 1;
                    } else if (seekpro > totalTime - 3) {
                        seekpro = totalTime - 3;
                    }
                    if (pb_local_progress != null) {
                        pb_local_progress.setProgress(seekpro);
                        pb_local_progress.setProgress(seekpro);
                    }
                } else {
                    tv_center_time.setVisibility(View.GONE);
                    mStartSeek = false;
                    if (mLivePlayer != null) {
                        // Reads the target back from the seek bar, where the move branch stored
                        // it, and keeps it as the new progress.
                        this.progress = pb_local_progress.getProgress();
                        mLivePlayer.seek(this.progress);
                    }
                }
            }
        }
    }

    /**
     * Volume captured at the start of a right-side swipe; each later move is applied relative to
     * it.
     */
    private int currentVolum;

    // touchFlag 201: gesture started, 202: gesture ended
    private void changeVideoVolum(float range, int touchFlag) {
        // On gesture start, the current system volume is captured as the base. On gesture end, the
        // base is reset and nothing is applied.
        if (touchFlag == 201) {
            currentVolum = AudioUtils.getCurrentVolum(MyApplication.getContext());
        } else if (touchFlag == 202) {
            currentVolum = 0;
            return;
        }
        int maxVolum = AudioUtils.getMaxVolum(MyApplication.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(MyApplication.getContext());
        // A full screen height of travel spans the whole volume range, and negative range raises
        // the volume. Example: base 5, max 15, height 1920, range -960 gives 5 + (int) 7.5 = 12.
        int volum = currentVolum + (int) (maxVolum * (-range / screenHeight));
        if (volum < 0) {
            volum = 0;
        } else if (volum > AudioUtils.getMaxVolum(MyApplication.getContext())) {
            volum = AudioUtils.getMaxVolum(MyApplication.getContext());
        }
        // The value is already clamped to [0, max] above.
        AudioUtils.setAudio(Math.abs(volum), MyApplication.getContext());

    }

    private int currentLight;

    /**
     * Does nothing without a live bound activity, because brightness is set on that activity's
     * window. The base comes from the screen brightness at gesture start and is reset on gesture
     * end.
     */
    private void changeBrightness(float range, int touchFlag) {
        if (activity != null && !activity.isFinishing()) {
            if (touchFlag == 201) {
                currentLight = BrightnessUtils.getScreenBrightness(activity);
            } else if (touchFlag == 202) {
                currentLight = 0;
                return;
            }
            int screenHeight = ScreenUtils.getScreenHeight(MyApplication.getContext());
            screenHeight /= 2;//按半屏高度计算
            int maxScreenBrightness = BrightnessUtils.getMaxScreenBrightness();//当前系统最大的亮度
            // Example: half height 960, max brightness 255, range -480 gives 127.5, so a base of
            // 100 sets (int) 227.5 = 227. This method applies no clamp.
            float v = maxScreenBrightness * (-range / screenHeight);
            BrightnessUtils.setCurWindowBrightness(activity, (int) (currentLight + v));//上划变亮 下滑变暗
        }
    }

    /**
     * Stops the auto-hide timer as well, so a hidden bar is not hidden again by a pending timeout.
     */
    private void hideControl() {
        if (controlTime != null) {
            controlTime.stop();
        }
        if (rl_local_player_title != null) {
            rl_local_player_title.setVisibility(View.GONE);
        }
        if (rl_local_player_control != null) {
            rl_local_player_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the center start button and the control-bar play button toggle through
        // pausePlayer(true), marking the pause as user-initiated.
        switch (v.getId()) {
            case R.id.sgl_local_player:
                // While the rate panel is open, a tap on the video closes it instead of toggling
                // the bars.
                if (isRoteShow) {
                    showRote(false);
                } else {
                    changeControlBarStatus();
                }
                break;
            case R.id.btn_start_play:
                pausePlayer(true);
                break;
            case R.id.btn_local_player_back:
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            case R.id.btn_local_player_play:
                pausePlayer(true);
                break;
            case R.id.btn_click_rote:
                showRote(true);
                break;
            case R.id.play_rate_1:
                setRate(0);
                break;
            case R.id.play_rate_2:
                setRate(1);
                break;
            case R.id.play_rate_3:
                setRate(2);
                break;
            case R.id.play_rate_4:
                setRate(3);
                break;
        }
    }

    private void showRote(boolean show) {
        if (show) {
            showRoteView();
        } else {
            hideRoteView();
        }
    }

    /**
     * Slides the rate panel out by animating its right margin from 0 to minus its width over 300
     * ms, and shows the control bars again, which restarts their hide timer.
     */
    private void hideRoteView() {
        if (fl_rote_parent != null) {
            showControl();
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
                    // isRoteShow only changes when the final frame is reached, so taps during the
                    // animation still see the old state.
                    if (animatedValue == -fl_rote_parent.getWidth()) {
                        isRoteShow = false;
                    }
                }
            });
            anim.setDuration(300).start();
        }
    }

    private void showRoteView() {
        if (fl_rote_parent != null) {
            hideControl();
            // The reverse slide, from minus the width to 0; the control bars are hidden first so
            // they do not overlap the panel.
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
     * Flips the tracked state and applies it; showing restarts the auto-hide timer.
     */
    private void changeControlBarStatus() {
        isControlBarShow = !isControlBarShow;
        if (isControlBarShow) {
            showControl();
        } else {
            hideControl();
        }
    }

    private void showControl() {
        if (rl_local_player_title == null || rl_local_player_control == null) {
            return;
        }
        if (controlTime != null) {
            controlTime.start();
        }
        rl_local_player_control.setVisibility(View.VISIBLE);
        rl_local_player_title.setVisibility(View.VISIBLE);
    }

    private TXLivePlayer mLivePlayer;
    /**
     * Flipped on every pausePlayer call; onActivityPause reads it to skip pausing when already
     * paused.
     */
    private boolean isPlayerPause;
    /**
     * True when the last pause came from a button. onActivityResume then leaves the player paused
     * instead of resuming it.
     */
    private boolean isPauseFromUser;
    private boolean mStartSeek;
    public int progress;
    private int totalTime;
    private Activity activity;
    private boolean isControlBarShow;//控制栏是否显示
    /**
     * Restarted by realStartPlay and showControl, stopped by hideControl. Its timeout hides the
     * bars.
     */
    private CanResetTimer controlTime = new CanResetTimer(1000, 1000, 5, true, 0);
    private boolean isRoteShow;
    private String playUrl;
    /**
     * Event 2005 carries the progress and duration values in its bundle. Event -2301 shows an
     * error toast, and event 2006 resets the player and finishes the activity.
     */
    private ITXLivePlayListener listener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case 2005:
                    progress = param.getInt("EVT_PLAY_PROGRESS");//进度
                    totalTime = param.getInt("EVT_PLAY_DURATION");//总时长
                    // progress and totalTime are stored even during a drag, but the bar and label
                    // are left alone then.
                    if (pb_local_progress != null && !mStartSeek) {
                        pb_local_progress.setMax(totalTime);
                        pb_local_progress.setProgress(progress);
                        tv_play_pro.setText(
                                String.format("%02d:%02d", progress / 60, progress % 60)
                                        + "/" +
                                        String.format("%02d:%02d", totalTime / 60, totalTime % 60));
                    }
                    break;
                case -2301:
                    CustomToast.showToast("视频文件损坏！请删除后重新下载");
                    break;
                case 2006:
                    resetPlayerStatus();
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    };

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    private String videoName;

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    /**
     * A second call on an active player just resumes; the title and the start are only set up on
     * the first call.
     */
    public void startPlay() {
        // videoName must be set before the first call, since its ".mp4" suffix is stripped for the
        // title.
        if (isPlayerActive) {
            resumePlay();
        } else {
            if (tv_local_player_title != null) {
                tv_local_player_title.setText(videoName.replace(".mp4", ""));
            }
            realStartPlay();
        }
    }

    /**
     * Starts the auto-hide timer with playback, so the bars shown at start hide after the timeout.
     */
    private void realStartPlay() {
        if (controlTime != null) {
            controlTime.start();
        }
        playVideo();
    }

    private void playVideo() {
        if (!TextUtils.isEmpty(playUrl) && mLivePlayer != null) {
            mLivePlayer.startPlay(playUrl, 6);
            isPlayerActive = true;
            // Applies the 1x rate and highlights the first rate button once the player is marked
            // active, since setRate ignores calls while inactive.
            setRate(0);
        }
    }

    /**
     * Resumes only if the player is not already playing and clears both pause flags; it does not
     * change the play icons.
     */
    public void resumePlay() {
        if (mLivePlayer != null && !mLivePlayer.isPlaying()) {
            isPlayerPause = false;
            isPauseFromUser = false;
            mLivePlayer.resume();
        }
    }

    public void pausePlayer() {
        pausePlayer(false);
    }

    private boolean isPlayerActive;

    public boolean isPlayerActive() {
        return isPlayerActive;
    }

    /**
     * Toggles rather than only pausing: a playing player pauses and shows the start button, and a
     * stopped one resumes and hides it. Nothing happens to the player before startPlay has
     * activated it.
     */
    public void pausePlayer(boolean isPauseFromUser) {
        this.isPauseFromUser = isPauseFromUser;
        isPlayerPause = !isPlayerPause;
        if (isPlayerActive) {
            if (mLivePlayer != null && mLivePlayer.isPlaying()) {
                mLivePlayer.pause();
                btn_local_player_play.setImageResource(R.mipmap.icon_play_white);
                btn_start_play.setVisibility(View.VISIBLE);
            } else if (mLivePlayer != null && !mLivePlayer.isPlaying()) {
                mLivePlayer.resume();
                btn_local_player_play.setImageResource(R.mipmap.icon_pause_white);
                btn_start_play.setVisibility(View.GONE);
            }
        }
    }

    public void onActivityPause() {
        // Example: the activity goes to the background while playing, so pausePlayer(false) pauses
        // without marking it a user pause.
        if (!isPlayerPause && isPlayerActive()) {
            pausePlayer();
        }
        if (txc_simple_player != null) {
            txc_simple_player.onPause();
        }
    }

    public void onActivityResume() {
        if (txc_simple_player != null) {
            txc_simple_player.onResume();
        }
        // Because pausePlayer toggles, this call resumes a player that onActivityPause paused; a
        // user pause keeps the player paused.
        if (isPlayerActive() && !isPauseFromUser()) {
            pausePlayer();
        }
    }

    public boolean isPauseFromUser() {
        return isPauseFromUser;
    }

    /**
     * Needed for the back button, for brightness swipes and for finishing the activity when
     * playback completes.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called on the completion event. It clears all state flags, stops the player and, if an
     * activity is bound, shows a toast and finishes it.
     */
    public void resetPlayerStatus() {
        isPauseFromUser = false;
        isPlayerPause = false;
        isPlayerActive = false;
        mLivePlayer.stopPlay(true);
        if (activity != null) {
            CustomToast.showToast("播放完成");
            activity.finish();
        }
    }

    private boolean localRateEnable = true;

    /**
     * Only shows or hides the button that opens the rate panel.
     */
    public void enableLocalRate(boolean enable) {
        if (enable) {
            if (btn_click_rote != null) {
                btn_click_rote.setVisibility(View.VISIBLE);
            }
        } else {
            if (btn_click_rote != null) {
                btn_click_rote.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tears down in order: the player listener is cleared before stopping so no further events
     * reach this view. The player reference is then nulled so later calls skip their player work.
     * Finally the render view is detached and destroyed and the timer released.
     */
    public void destory() {
        if (mLivePlayer != null) {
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
        if (controlTime != null) {
            controlTime.destroy();
        }
        activity = null;
    }

    /**
     * Filled in initChild in the order of play_rate_1 to play_rate_4.
     */
    private List<TextView> rateBtns = new ArrayList<>(4);

    /**
     * Positions 0 to 3 set rates 1, 1.25, 1.5 and 2. The button at that position is highlighted
     * and the others turn white. Any other position leaves the rate unchanged and every button
     * white. The whole call is ignored until the player is active.
     */
    public void setRate(int position) {
        if (mLivePlayer != null && isPlayerActive) {
            switch (position) {
                case 0:
                    mLivePlayer.setRate(1f);
                    break;
                case 1:
                    mLivePlayer.setRate(1.25f);
                    break;
                case 2:
                    mLivePlayer.setRate(1.5f);
                    break;
                case 3:
                    mLivePlayer.setRate(2f);
                    break;
            }

            for (TextView tv : rateBtns) {
                if (rateBtns.indexOf(tv) == position) {
                    tv.setTextColor(Color.parseColor("#FFCB22"));
                } else {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    }
}
