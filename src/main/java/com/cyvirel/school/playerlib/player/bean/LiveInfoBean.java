package com.cyvirel.school.playerlib.player.bean;

/**
 * State of a live lesson: liveState "0" not started, "1" live, "2" ended; times as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class LiveInfoBean {

    /**
     * A string, so compare with "0", "1" or "2" as text, not as numbers.
     */
    public String liveState;
    public String startTime;
    public String endTime;
}
