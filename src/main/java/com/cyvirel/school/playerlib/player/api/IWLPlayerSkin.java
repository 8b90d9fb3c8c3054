/*
 * Declares what a player skin must provide to the player: its root View, plus reactions to
 * playback start and end, progress, orientation changes, loading, black overlay, ads, countdown
 * and seek info, and control-bar enabling. It reports user clicks through the PlayerActionListener
 * it is given. The type parameter T sets what setExtraData accepts.
 */
package com.cyvirel.school.playerlib.player.api;

import android.view.View;

import com.cyvirel.school.playerlib.player.contants.ORIENTATION;

public interface IWLPlayerSkin<T> {
    View getSkinView();

    void onPlayStart();

    void onPlayEnd();

    void changePlayButtonStatus(boolean status);

    void setProgress(int cur, int second);

    void changeSkinStatus();

    void showBlackView(boolean b);

    void pausePlayer(boolean value);

    void setOrienTation(ORIENTATION orienTation);

    void onScreenOrienTationChange(ORIENTATION orientation_lanscape);

    void resetStatus();

    void setActionListener(PlayerActionListener actionListener);

    void showAdView();

    void stopAd();

    void showLoadingView(boolean isShow);

    /**
     * 当课程不是免费的，调用这个方法显示秒表
     *
     * @param time
     */
    void showStartView(int time);

    /**
     * 显示课程的进度信息
     */
    void showSeekInfo();

    /**
     * 重置播放器数据
     */
    void resetPlayData();

    void destroy();

    /**
     * 控制播放控制台是否可用
     */
    void setContrlBarUseAble(boolean isUse);

    /**
     * 设置封面图片，传入照片地址
     *
     * @param imageUrl
     */
    void setCoverUrl(String imageUrl);

    void showImageView(boolean show);

    void setExtraData(T data);
}
