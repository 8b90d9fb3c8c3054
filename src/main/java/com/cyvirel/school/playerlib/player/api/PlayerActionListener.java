/*
 * Callbacks through which a skin reports user actions back to the host: countdown timeout,
 * start-view clicks carrying a state value, share, bonus share, pay, minimize and trial-play
 * buttons.
 */
package com.cyvirel.school.playerlib.player.api;

public interface PlayerActionListener {
    /**
     * 用于倒计时结束回调
     */
    void onStarViewTimeout();

    /**
     * 点击时候进行的操作
     */
    void onStarViewClick(int currentState);

    /**
     * 点击分享的监听事件
     */
    void onShareClick();

    /**
     * 点击分享得红包的监听
     */
    void onBonusesShare();

    /**
     * 点击付费按钮的监听
     */
    void onPayBtnClick();

    /**
     * 点击最小化按钮的
     */
    void onMinibackClick();

    /**
     * 点击试看按钮
     */
    void onFirstPlayBtnClick();
}
