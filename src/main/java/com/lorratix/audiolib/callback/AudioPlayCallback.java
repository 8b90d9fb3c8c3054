/*
 * Receives playback events: start, position against total length, pause, stop and completion.
 */
package com.lorratix.audiolib.callback;

public interface AudioPlayCallback {
	void onPlayStart();
	void onPlayProgress(int current, int duration);
	void onPlayPause();
	void onStop();
	void onComplete();
}
