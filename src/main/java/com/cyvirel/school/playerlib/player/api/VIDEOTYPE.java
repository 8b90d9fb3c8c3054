package com.cyvirel.school.playerlib.player.api;

/**
 * A recorded lesson or a live lesson.
 */
public enum VIDEOTYPE {
    VIDEO, LIVE
}
