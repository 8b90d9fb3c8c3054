/*
 * Reads and sets the media (STREAM_MUSIC) volume through the system AudioManager; each method
 * fetches the service from the given context on every call, so no state is kept between calls.
 */
package com.example.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频工具类
 */
public class AudioUtils {

    /**
     * 获取多媒体音量最大值
     *
     * @param context context
     * @return 最大音量
     */
    public static int getMaxVolum(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max;
    }

    /**
     * 获取多媒体当前音量值
     *
     * @param context context
     * @return 当前音量
     */
    public static int getCurrentVolum(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return current;
    }

    /**
     * 设置系统音量
     *
     * @param volum   音量值
     * @param context context
     */
    public static void setAudio(int volum, Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Out-of-range values are clamped, not rejected: with a maximum of 15, a request of 20
        // sets 15 and a request of -3 sets 0.
        int level = volum;
        if (level < 0) {
            level = 0;
        } else if (level > max) {
            level = max;
        }
        if (level >= 0 && level <= max) {
            // FLAG_SHOW_UI makes the system show its volume panel as the level changes.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_SHOW_UI);
        }
    }
}
