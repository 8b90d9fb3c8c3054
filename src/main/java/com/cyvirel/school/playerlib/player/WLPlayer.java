/*
 * Wraps a TXLivePlayer and its TXCloudVideoView in a FrameLayout, with a replaceable skin view
 * layered above them for controls, loading, cover, ad and black shade states. bindActivity must
 * run before anything plays, because it creates the player and the video view, adds them and the
 * default skin, and applies the portrait layout. play() pauses the current stream, gives the
 * PlayBean to the skin and then chooses between the shade, an ad and startPlay. Player events come
 * back through the listener into handlers that update the skin and the OnPlayListener. Atomic
 * flags, shared by the pause, resume and activity lifecycle methods, decide whether a paused
 * stream may resume.
 */
package com.cyvirel.school.playerlib.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvirel.school.playerlib.player.api.IWLPlayer;
import com.cyvirel.school.playerlib.player.api.IWLPlayerSkin;
import com.cyvirel.school.playerlib.player.api.OnPlayListener;
import com.cyvirel.school.playerlib.player.api.PlayerActionListener;
import com.cyvirel.school.playerlib.player.api.VIDEOFORMAT;
import com.cyvirel.school.playerlib.player.api.VIDEOTYPE;
import com.cyvirel.school.playerlib.player.bean.PlayBean;
import com.cyvirel.school.playerlib.player.contants.ORIENTATION;
import com.cyvirel.school.playerlib.player.skin.WLPlayerSkinDefault;
import com.cyvirel.school.playerlib.player.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

public class WLPlayer extends FrameLayout implements IWLPlayer {

    /**
     * Created by bindActivity and set to null by destroyPlay; startPlay uses it without a check,
     * so an activity must be bound first.
     */
    public TXLivePlayer mLivePlayer = null;
    private PlayBean mPlayBean;

    private Activity activity;
    private IWLPlayerSkin mSkin;
    private View skinView;
    /**
     * Holds the last values from progress events and is reset to 0 on end and at each startPlay;
     * seekTo falls back to totalTime when the caller passes 0.
     */
    private int progress = 0;
    private int totalTime = 0;
    private TXCloudVideoView txc_lessonVideo;
    private static final int MAX_FREE_PLAY_TIME = 180;

    /**
     * isActivityPause and isActivityDestory let a begin event that arrives late pause or tear down
     * playback. isPauseFromUser stops onActivityResume from undoing a user pause. isPlayerPause
     * and isPlayerStart must both be true before resumePlay acts. is4gPause and canPlayNowifi
     * control the non-Wi-Fi pause.
     */
    private AtomicBoolean isActivityDestory = new AtomicBoolean(false);
    private AtomicBoolean canPlayNowifi = new AtomicBoolean(false);
    private AtomicBoolean isActivityPause = new AtomicBoolean(false);
    private AtomicBoolean isPauseFromUser = new AtomicBoolean(false);
    private AtomicBoolean isPlayerPause = new AtomicBoolean(false);
    private AtomicBoolean isPlayerStart = new AtomicBoolean(false);
    private AtomicBoolean is4gPause = new AtomicBoolean(false);

    private OnPlayListener mPlayListener;
    private ViewGroup mParent;

    /**
     * Only 100001 and 100002 change the player's render mode in startPlay; the default 0, or any
     * other value, leaves the mode as the player has it.
     */
    private int mRenderMode;

    private int playerHeight ;

    public WLPlayer(Context context) {
        this(context, null);
    }

    public WLPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WLPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Portrait height at 16:9 of the screen width, computed once. Integer division truncates
        // first, so a width of 1080 px gives 1080/16 = 67, then 67 × 9 = 603.
        playerHeight = CommonUtil.getScreenWidth(context)/16*9;
    }

    private boolean isPlaying = false;
    /**
     * Sends each listed event code from the player to one handler, with the duration and progress
     * read from the event Bundle; other codes and network status are ignored.
     */
    private ITXLivePlayListener listener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if(event == 2004) {
                onPlayEventBegin(param.getInt("EVT_PLAY_DURATION"));
            } else if(event == 2005) {
                onPlayEventProgress(param.getInt("EVT_PLAY_PROGRESS"),param.getInt("EVT_PLAY_DURATION"));
            } else if (event == -2301) {
                onPlayEventConnectError();
            } else if (event == 2006) {
                onPlayEventEnd();
            } else if (event == 2007) {
                onPlayEventLoading();
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    };

    private void onPlayEventLoading() {
        if(mSkin != null) {
            mSkin.showLoadingView(true);
        }
    }

    /**
     * Clears isPlayerStart, so resumePlay and seekTo do nothing until the next startPlay.
     */
    private void onPlayEventEnd() {
        if(mSkin != null) {
            mSkin.onPlayEnd();
        }
        progress = 0;
        totalTime = 0;
        isPlayerStart.set(false);
    }

    /**
     * Without a connection, only a toast is shown. For a live bean whose end time passes the
     * compareTime check, liveState is set to "2" and the shade is shown; otherwise the listener
     * receives the error. Non-live beans get no reaction here.
     */
    private void onPlayEventConnectError() {
        if(!NetUtils.checkConnected(getContext())) {
            CustomToast.showToast(activity,"网络异常！");
            return;
        }
        if(mPlayBean.videotype == VIDEOTYPE.LIVE) {
            if(CommonUtil.compareTime(mPlayBean.liveInfo.endTime)) {
                mPlayBean.liveInfo.liveState = "2";
                mSkin.showBlackView(true);
            } else {
                if(mPlayListener != null) {
                    mPlayListener.onPlayConnectError(mPlayBean);
                }
            }
        }
    }

    private void onPlayEventProgress(int progress, int duration) {
        this.progress = progress;
        this.totalTime = duration;
        if (mPlayListener != null) {
            mPlayListener.onPlayProgress(progress, duration);
        }
        if(mSkin != null) {
            mSkin.setProgress(progress,duration);
        }

        // Runs on every progress event, so the toast repeats on mobile data until canPlayNowifi is
        // set. resumePlay sets it after a pause that started here.
        if (!canPlayNowifi.get() && !NetUtils.checkWifiState(activity)) {
            is4gPause.set(true);
            if (mSkin != null) {
                mSkin.pausePlayer(true);
            }
            CustomToast.showToast(activity, "您当前处于非wifi网络");
        }

    }

    public boolean isPlaying() {
        if(mLivePlayer != null) {
            return mLivePlayer.isPlaying();
        }
        return false;
    }

    /**
     * Acts only while an activity is bound. If the activity was destroyed, the player is torn down
     * before any start callback. If the activity is paused, pause(false) holds the stream so that
     * onActivityResume can resume it later.
     */
    private void onPlayEventBegin(int totalTime) {
        this.totalTime = totalTime;
        if(activity != null) {
            if (isActivityDestory.get()) {
                destroy();
                return;
            }
            if(isActivityPause.get()) {
                pause(false);
            }
            if(mPlayListener != null) {
                mPlayListener.onPlayStart();
            }
            if(mSkin != null) {
                mSkin.onPlayStart();
            }
        }
    }

    /**
     * Removes the previous skin view, if any, and adds the new one last so that it sits above the
     * video view.
     */
    public void setSkin(IWLPlayerSkin skin) {
        this.mSkin = skin;
        if(skinView != null) {
            this.removeView(skinView);
        }
        skinView = mSkin.getSkinView();
        addView(skinView);
    }


    /**
     * Only the first activity is kept and later calls are ignored, so init runs once unless
     * destroy clears the activity.
     */
    public void bindActivity(Activity activity) {
        if(this.activity == null) {
            this.activity = activity;
            init();
        }
    }

    public void setViewParent(ViewGroup viewParent) {
        mParent = viewParent;
    }

    public void setPlayListener(OnPlayListener listener) {
        mPlayListener = listener;
    }

    public void showShade(boolean show) {
        if(mSkin != null) {
            mSkin.showBlackView(show);
        }
    }

    public void setCoverImage(String url) {
            if(mSkin != null ) {
                mSkin.setCoverUrl(url);
            }
    }

    /**
     * The order matters: the player and the video view must exist before initLayout adds them, and
     * the video view needs its layout params before setOrientation reads them.
     */
    private void init() {
        initPlayer();
        initLayout();
        initListener();
    }

    private void initListener() {
        mLivePlayer.setPlayListener(listener);
    }

    private void initLayout() {
        //初始化txc视频画布
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (txc_lessonVideo != null) {
            txc_lessonVideo.setLayoutParams(params);
        }
        addView(txc_lessonVideo);

        // getSkin builds a new default skin for the bound activity; it is added after the video
        // view so it stays on top.
        mSkin = getSkin();
        if (mSkin != null) {
            skinView = mSkin.getSkinView();
            addView(skinView);
        }
        setOrientation(ORIENTATION.VERTICAL);
    }

    private void initPlayer() {
        mLivePlayer = new TXLivePlayer(activity);
        txc_lessonVideo = new TXCloudVideoView(activity);
        txc_lessonVideo.setBackgroundColor(Color.parseColor("#000000"));
        mLivePlayer.setPlayerView(txc_lessonVideo);
        mLivePlayer.setPlayListener(listener);
        mLivePlayer.enableHardwareDecode(false);
        mLivePlayer.setRenderRotation(0);
    }

    /**
     * Detaches the listener before stopping, so no event reaches the handlers during teardown. It
     * then removes the video view from its parent and releases it.
     */
    private void destroyPlay() {

        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if (txc_lessonVideo != null) {
            ViewGroup parent = (ViewGroup) txc_lessonVideo.getParent();
            if (parent != null) {
                parent.removeView(txc_lessonVideo);
            }
            txc_lessonVideo.onDestroy();
            txc_lessonVideo = null;
        }

    }

    /**
     * The flags are set even when nothing is playing, so a later resumePlay still works once a
     * stream has started.
     */
    public void pause(boolean isFromUser) {
        isPauseFromUser.set(isFromUser);
        isPlayerPause.set(true);
        if (mLivePlayer != null) {
            if (mLivePlayer.isPlaying()) {
                mLivePlayer.pause();
            }
        }
    }

    public void setOrientation(ORIENTATION orientation) {
        if (orientation == ORIENTATION.HORIZONTAL) {
            landScreen();
        } else {
            proScreen();
        }
    }

    /**
     * Uses the shorter screen side as the width, so the value is correct even while the activity
     * is still landscape. This view, the video view and the optional parent all get that width and
     * playerHeight.
     */
    private void proScreen() {
        if (activity == null || activity.isFinishing()) return;
        //1.切换为竖屏并退出全屏
        activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //2.按屏幕较短边设置宽度，高度为16:9
        int screenWidth = CommonUtil.getScreenWidth(activity);
        int screenHeight = CommonUtil.getScreenHeight(activity);
        int width = screenWidth;
        if (screenHeight <= screenWidth) {
            width = screenHeight;
        }
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParam = txc_lessonVideo.getLayoutParams();
        layoutParams.height = playerHeight;
        layoutParams.width = width;
        layoutParam.height = playerHeight;
        layoutParam.width = width;
        if (mParent != null) {
            ViewGroup.LayoutParams parentParams = mParent.getLayoutParams();
            if (parentParams != null) {
                parentParams.height = playerHeight;
                parentParams.width = width;
                mParent.setLayoutParams(parentParams);
            }
        }
        setLayoutParams(layoutParams);
        txc_lessonVideo.setLayoutParams(layoutParam);
        requestLayout();
        if (mSkin != null) {
            mSkin.onScreenOrienTationChange(ORIENTATION.VERTICAL);
        }
    }

    /**
     * Requests landscape only when the activity is in portrait, and sets the fullscreen flag. It
     * then makes this view, the video view and the parent fill their containers. This view must
     * already have layout params, which means it must be attached.
     */
    private void landScreen() {
        if (activity == null || activity.isFinishing()) return;
        //1.切换为横屏并全屏
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //2.播放器铺满父布局
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        CommonUtil.getScreenHeight(activity);
        CommonUtil.getScreenWidth(activity);
        ViewGroup.LayoutParams layoutParam = txc_lessonVideo.getLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mParent != null) {
            ViewGroup.LayoutParams parentParams = mParent.getLayoutParams();
            if (parentParams != null) {
                parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mParent.setLayoutParams(parentParams);
            }
        }
        setLayoutParams(layoutParams);
        txc_lessonVideo.setLayoutParams(layoutParam);
        txc_lessonVideo.requestLayout();
        if (mSkin != null) {
            mSkin.onScreenOrienTationChange(ORIENTATION.HORIZONTAL);
        }

    }

    /**
     * Drops the activity, skin and listener before releasing the player, so a later bindActivity
     * runs init again.
     */
    public void destroy() {
        activity = null;
        mSkin = null;
        skinView = null;
        mPlayListener = null;
        destroyPlay();
    }


    public void setPlayBean(PlayBean playBean) {
        mPlayBean = playBean;
    }


    /**
     * Pausing with isFromUser set to true keeps onActivityResume from resuming the old stream
     * while the new bean is handled.
     */
    public void play(PlayBean playBean) {
        if (playBean == null) return;
        pause(true);
        mPlayBean = playBean;
        if (mSkin != null) {
            mSkin.setExtraData(playBean);
        }
        stopAd();
        filterAd();

    }

    /**
     * Checks run in this order. A positive beyond_time plays at once and skips the live and ad
     * checks. A live bean plays only when liveState is "1" or there is no skin; otherwise the
     * shade is shown. A bean with adInfo shows the ad instead of playing. Anything else plays.
     */
    private void filterAd() {
        if (mPlayBean.beyond_time > 0) {
            startPlay();
            return;
        }
        if (isLive(mPlayBean)) {
            if (!"1".equals(mPlayBean.liveInfo.liveState) && mSkin != null) {
                mSkin.showBlackView(true);
            } else {
                startPlay();
            }
            return;
        }
        if (mPlayBean.adInfo != null) {
            showAdView();
            return;
        }
        startPlay();
    }

    private void showAdView() {
        if (mSkin != null) {
            mSkin.showAdView();
        }
    }

    private boolean isLive(PlayBean playBean) {
        return playBean != null && playBean.videotype == VIDEOTYPE.LIVE;
    }

    private void stopAd() {
        if (mSkin != null) {
            mSkin.stopAd();
        }
    }


    /**
     * A paid bean never starts. A VIDEO bean always may. A LIVE bean needs liveInfo with liveState
     * "1". Any other type is refused.
     */
    private boolean canStartPlay() {
        if (mPlayBean == null || mPlayBean.needPay) {
            return false;
        }
        if (mPlayBean.videotype == VIDEOTYPE.VIDEO) {
            return true;
        }
        if (mPlayBean.videotype == VIDEOTYPE.LIVE && mPlayBean.liveInfo != null) {
            return "1".equals(mPlayBean.liveInfo.liveState);
        }
        return false;
    }

    /**
     * Applies the render mode before starting. A format that createPlayType does not map gives -1,
     * and the only result is a toast.
     */
    public void startPlay() {
        progress = 0;
        totalTime = 0;
        int playType = createPlayType();
        if (playType != -1) {
            if (mRenderMode == 100001) {
                mLivePlayer.setRenderMode(1);
            } else if (mRenderMode == 100002) {
                mLivePlayer.setRenderMode(0);
            }
            mLivePlayer.startPlay(mPlayBean.playUrl, playType);
            isPlayerStart.set(true);
            resetSkin();
        } else {
            CustomToast.showToast(getContext(), "当前视频已损坏");
        }
    }

    public void setPlayActionListener(PlayerActionListener listener) {
        if(mSkin != null) {
            mSkin.setActionListener(listener);
        }
    }

    public void setRate(float rate) {
        if(mLivePlayer == null ) return;
        mLivePlayer.setRate(rate);
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    /**
     * Maps each of the five listed formats to its player type; a null bean or any other format
     * yields -1.
     */
    private int createPlayType() {
        int type = -1;
        if (mPlayBean != null) {
            VIDEOFORMAT format = mPlayBean.videoformat;
            if (VIDEOFORMAT.MP4.equals(format)) {
                type = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else if (VIDEOFORMAT.LOCAL_MP4.equals(format)) {
                type = TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO;
            } else if (VIDEOFORMAT.VOD_FLV.equals(format)) {
                type = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (VIDEOFORMAT.LIVE_FLV.equals(format)) {
                type = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else if (VIDEOFORMAT.RTMP.equals(format)) {
                type = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            }
        }
        return type;
    }

    /**
     * Puts the skin into its waiting state for a new stream: controls disabled, loading shown,
     * shade hidden and played data cleared.
     */
    private void resetSkin() {
        if (mSkin != null) {
            mSkin.setContrlBarUseAble(false);
            mSkin.showLoadingView(true);
            mSkin.showBlackView(false);
            mSkin.resetPlayData();
        }

    }

    private void playLive() {
        if (canStartPlay()) {
            if (mPlayBean != null && mLivePlayer != null ) {
                startPlay();
            }
        } else {
            if (mSkin != null) {
                mSkin.changeSkinStatus();
            }
        }
    }

    /**
     * Acts only when the player was paused after a start. A pause caused by the non-Wi-Fi check
     * becomes permission to play on mobile data, so later progress events do not pause it again.
     */
    public void resumePlay() {
        if (mLivePlayer != null) {
            if (isPlayerPause.get() && isPlayerStart.get()) {
                if (is4gPause.get()) {
                    is4gPause.set(false);
                    canPlayNowifi.set(true);
                }
                isPlayerPause.set(false);
                isPauseFromUser.set(false);
                if (txc_lessonVideo != null) {
                    txc_lessonVideo.onResume();
                }
                mLivePlayer.resume();
            }
        }

    }

    @Override
    public void stop() {
        if(mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        isPlayerStart.set(false);
        if(mPlayListener != null) {
            mPlayListener.onPlayStop();
        }
    }

    /**
     * Ignored until a stream has started; a totalTime of 0 makes the skin use the duration from
     * the last event.
     */
    public void seekTo(int pos, int totalTime) {
        if(mLivePlayer != null && isPlayerStart.get()) {
            mLivePlayer.seek(pos);
            if (mSkin != null) {
                mSkin.setProgress(pos,totalTime==0?this.totalTime:totalTime);
            }
        }
    }

    /**
     * The flag is set even when nothing is playing, so a begin event that arrives while the
     * activity is in the background pauses at once.
     */
    public void onActivityPause() {
        isActivityPause.set(true);
        if(mLivePlayer != null) {
            if(mLivePlayer.isPlaying()) {
                pause(false);
                if(txc_lessonVideo != null) {
                    txc_lessonVideo.onPause();
                }
            }
        }
    }

    /**
     * Resumes only when a bean is set and the last pause did not come from the user; resumePlay
     * checks the remaining conditions.
     */
    public void onActivityResume() {
        isActivityPause.set(false);
        if(mPlayBean != null) {
            if (!isPauseFromUser.get()) {
                resumePlay();
            }
        }
    }

    /**
     * Sets the flag, then releases the skin and the player; unlike destroy, it keeps the activity
     * and listener references.
     */
    public void onActivityDestroy() {
        isActivityDestory.set(true);
        if(mSkin != null)
            mSkin.destroy();
        destroyPlay();
    }

    public void setNoWifoPlay(boolean noWifoPlay) {
        canPlayNowifi.set(noWifoPlay);
    }

    /**
     * Returns a new default skin on each call rather than the current mSkin.
     */
    public IWLPlayerSkin getSkin() {
        return new WLPlayerSkinDefault(activity,this);
    }
}
