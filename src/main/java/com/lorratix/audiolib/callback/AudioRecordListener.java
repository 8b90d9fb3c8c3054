package com.lorratix.audiolib.callback;

import java.io.File;

/**
 * Events arrive in the order wait, start, recording ticks, finish; finish follows only a recording
 * that actually started.
 */
public interface AudioRecordListener {

	/**
	 * the recorder waits before it starts recording
	 */
	void
	onRecordWait();

	/**
	 * start recorder
	 */
	void
	onRecordStart();

	/**
	 * the recorder processing record action
	 * 
	 * @param audioTime
	 *            record elapsed time
	 */
	void
	onRecording(int audioTime);

	/**
	 * the record action have been completed
	 * 
	 * @param filePath
	 *            saved file
	 * @param audioTime
	 *            record elapsed time in seconds
	 */
	void
	onRecordFinish(File filePath, int audioTime);
}
