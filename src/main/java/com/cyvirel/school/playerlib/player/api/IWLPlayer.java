package com.cyvirel.school.playerlib.player.api;

import android.app.Activity;

import com.cyvirel.school.playerlib.player.bean.PlayBean;
import com.cyvirel.school.playerlib.player.contants.ORIENTATION;

/**
 * Player control surface; the lifecycle hooks let playback follow the bound Activity's pause,
 * resume and destroy.
 */
public interface IWLPlayer {
    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 播放
     *
     * @param playBean
     */
    void play(PlayBean playBean);

    /**
     * 传入皮肤
     *
     * @param skin
     */
    void setSkin(IWLPlayerSkin skin);

    /**
     * Stops playback; startPlay or play is needed to begin again.
     */
    void stop();

    void resumePlay();

    /**
     * 是否暂停播放
     *
     * @param pause
     */
    void pause(boolean pause);

    /**
     * 显示整个屏幕的黑色
     *
     * @param value
     */
    void showShade(boolean value);

    /**
     * 跳转到具体的播放进度
     *
     * @param time
     * @param vid
     */
    void seekTo(int time, int vid);

    /**
     * 背景图片
     *
     * @param url
     */
    void setCoverImage(String url);

    /**
     * 手机屏幕旋转的方向
     *
     * @param orientation
     */
    void setOrientation(ORIENTATION
                                orientation);

    /**
     * 设置图像填充模式，为：课程的真实比例或者全屏
     *
     * @param mode
     */
    void setRenderMode(int mode);

    /**
     * 播放速度
     *
     * @param rate
     */
    void setRate(float rate);

    /**
     * When true, playback is allowed on a connection other than Wi-Fi.
     */
    void setNoWifoPlay(boolean noWifiPlay);


    /**
     * 销毁回调
     */
    void destroy();

    /**
     * 与Activity的生命周期绑定
     **/
    void bindActivity(Activity activity);

    /**
     * 注册生命周期的回调通知
     */
    void onActivityPause();

    /**
     * Counterpart of onActivityPause, called when the bound Activity resumes.
     */
    void onActivityResume();

    /**
     * Called when the bound Activity is destroyed, so player resources can be released.
     */
    void onActivityDestroy();

    /**
     * 设置播放器回调接口
     *
     * @param onPlayListener
     */
    void setPlayListener(OnPlayListener onPlayListener);

    /**
     * Receives the skin's button and countdown actions.
     */
    void setPlayActionListener(PlayerActionListener actionListener);

}
