/*
 * Integer codes for player state; AudioRecordPlayer stores STOP and PLAYING in its status field.
 */
package com.lorratix.audiolib.constants;

public class PlayerStatus {
	public static final int PLAYER_STATUS_STOP=30001;
	public static final int PLAYER_STATUS_PLAYING=30002;
	public static final int PLAYER_STATUS_PAUSE=30003;
	public static final int PLAYER_STATUS_COMPLETE=30003;
}
