/*
 * Shared constants: two render mode codes for IWLPlayer.setRenderMode, live status values compared
 * as strings, and the free preview length.
 */
package com.cyvirel.school.playerlib.player.contants;

public class PlayerContants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 100001;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 100002;
    public static final String LIVE_STATUS_NOT_START = "0";
    public static final String LIVE_STATUS_PLAYING = "1";
    public static final String LIVE_STATUS_END = "2";
    public static final int MAX_FREE_TIME = 180;//免费 3min

}
