package com.cyvirel.school.playerlib.player.api;

import com.cyvirel.school.playerlib.player.bean.PlayBean;

/**
 * Playback callbacks of WLPlayer; progress and duration are in seconds.
 */
public interface OnPlayListener {

    void onPlayStart();

    void onPlayProgress(int progress, int duration);

    /**
     * Receives the PlayBean whose stream failed to connect.
     */
    void onPlayConnectError(PlayBean playBean);

    void onPlayStop();
}
