package com.cyvirel.school.playerlib.player.bean;

/**
 * Price shown by the skin when the trial of a paid course ends.
 */
public class PayInfo {

    /**
     * Kept as given; nothing here parses it as a number.
     */
    public String price;
}
