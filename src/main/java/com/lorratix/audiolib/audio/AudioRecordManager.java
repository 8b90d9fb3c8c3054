/*
 * Declares an empty public class in the audio package, with no members.
 */
package com.lorratix.audiolib.audio;

public class AudioRecordManager {
}
