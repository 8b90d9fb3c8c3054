package com.cyvirel.school.playerlib.player.api;

/**
 * Stream formats WLPlayer maps to the SDK's play types.
 */
public enum VIDEOFORMAT {
    MP4, LOCAL_MP4, VOD_FLV, LIVE_FLV, RTMP
}
