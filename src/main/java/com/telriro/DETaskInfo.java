/*
 * Plain public-field record of a task's status, progress, file, size, speed and error.
 */
package com.telriro;

public class DETaskInfo {
	public int TaskStatus;
	public float Progress;
	public String FileName;
	public long Size;
	public int Speed;
	public int ErrorCode;
}
