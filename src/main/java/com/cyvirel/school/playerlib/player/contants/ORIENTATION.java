package com.cyvirel.school.playerlib.player.contants;

/**
 * Screen orientation of the player: HORIZONTAL is full-screen landscape.
 */
public enum ORIENTATION {
    HORIZONTAL, VERTICAL
}
