/*
 * Stateless static helpers for the player. They cover dp/px conversion by display density, layout
 * inflation, screen size, and music-stream volume through AudioManager. They also turn timestamps
 * of the form yyyy-MM-dd HH:mm:ss, where a T may stand between date and time, into display text,
 * minute counts and a past-or-future check.
 */
package com.cyvirel.school.playerlib.player.utils;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px(像素)
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, which casts to 21.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(像素)
     *
     * @param context
     * @param pxValue
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 45 px at density 3.0 gives 15.0 + 0.5, which casts to 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static View inflateView(Context context, ViewGroup viewGroup, int layoutId) {
        // Passing the parent with attachToRoot false turns the root's layout_ attributes into
        // LayoutParams without adding the view, so the caller must add it.
        return LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
    }

    public static View inflateView(Context context, int layoutId) {
        // With no parent, the root's layout_ attributes produce no LayoutParams.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 音量部分
     *
     * @param context
     * @return
     */
    public static int getMaxVolum(Context context) {
        AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // This reads STREAM_MUSIC, the same stream the current and set methods use.
        int k = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  //获取最大音量
        return k;
    }


    /**
     * 获得当前音量的方法
     *
     * @param context
     */
    public static int getCurrentVolum(Context context) {
        // 初始化音量大小
        AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int k = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        System.out.println("当前音量：：" + k);
        return k;
    }


    /**
     * 设置当前的音量大小
     *
     * @param i
     */
    public static void setAudio(int i, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Out-of-range values are clamped first. With a maximum of 15, a request for 20 sets 15
        // and -3 sets 0. FLAG_SHOW_UI shows the system volume panel.
        if (i < 0) {
            i = 0;
        } else if (i > max) {
            i = max;
        }
        if (i >= 0 && i <= max) {
            //设置当前的音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI);
        }
    }


    /**
     * 获得时间的 月-日
     *
     * @param oldTime
     * @return
     */
    public static String getDayFromTime(String oldTime) {
        String time = "";
        if (!TextUtils.isEmpty(oldTime)) {
            // Only the T is swapped for a space. parse reads from the start and ignores trailing
            // text, but input lacking the seconds field throws, and the method then returns an
            // empty string.
            if (oldTime.contains("T")) {
                oldTime = oldTime.replaceAll("T", " ");
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(oldTime);
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                time = format.format(date);
            } catch (ParseException e) {
            }
        }
        return time;
    }

    /**
     * 获得时间中的 时:分
     *
     * @return
     */
    public static String getSecondFromTime(String time) {
        String targetTime = "";
        if (!TextUtils.isEmpty(time)) {
            // Same parsing as getDayFromTime, but only hour and minute are formatted; a parse
            // failure also returns an empty string.
            if (time.contains("T")) {
                time = time.replaceAll("T", " ");
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(time);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                targetTime = format.format(date);
            } catch (ParseException e) {
            }
        }
        return targetTime;
    }


    /**
     * 将秒换成分钟
     *
     * @param second 秒
     * @return
     */
    public static String getSecond2Min(long second) {
        String targetSecond = "";
        // Anything up to 60 seconds, including zero or negative values, gives "1". Larger values
        // are truncated, so 150 gives "2".
        targetSecond = second <= 60 ? "1" : String.valueOf(second / 60);
        return targetSecond;
    }


    public static boolean compareTime(String time) {
        // Starts true, so null, empty or unparseable input reports true. Only a parsed time
        // earlier than the current clock sets false, and an equal time stays true.
        boolean isEnd = true;
        if (!TextUtils.isEmpty(time)) {
            if (time.contains("T")) {
                time = time.replace("T", " ");
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(time);
                long endTime = date.getTime();
                long nowTime = System.currentTimeMillis();
                if (endTime < nowTime) {
                    isEnd = false;
                } else {
                    isEnd = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isEnd;
    }


}
