package com.example.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the current window on a 0..255 scale (the player's swipe-to-brighten gesture).
 */
public class BrightnessUtils {
    private static final int MAX_BRIGHTNESS = 255;

    public static int getMaxScreenBrightness() {
        return MAX_BRIGHTNESS;
    }

    /** The window's own brightness when one is set, else the system setting. */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means no override is set and the system brightness applies.
        if (windowBrightness >= 0) {
            // Scaled from 0..1; e.g. 0.5 gives 127, since the cast truncates.
            return (int) (windowBrightness * MAX_BRIGHTNESS);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to the midpoint, 127, when the setting cannot be read.
            return MAX_BRIGHTNESS / 2;
        }
    }

    /** Sets the window's brightness, clamped to 1..255 (0 would turn the screen dark). */
    public static void setCurWindowBrightness(Activity activity, int brightness) {
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > MAX_BRIGHTNESS) {
            brightness = MAX_BRIGHTNESS;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Converted back to 0..1: 255 gives 1.0 and 1 gives about 0.004.
        lp.screenBrightness = brightness / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(lp);
    }
}
