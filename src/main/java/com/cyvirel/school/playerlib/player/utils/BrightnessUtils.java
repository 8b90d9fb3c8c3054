package com.cyvirel.school.playerlib.player.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the player's window, on the system's 0..255 scale.
 */
public class BrightnessUtils {

    private static final int MAX_BRIGHTNESS = 255;

    /**
     * The window's own brightness when one is set, else the system brightness.
     */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value (BRIGHTNESS_OVERRIDE_NONE) means the window follows the system, so only
        // values of 0 or more are the window's own.
        if (windowBrightness >= 0) {
            // The window stores 0..1; e.g. 0.5 gives 127, since the cast truncates.
            return (int) (windowBrightness * MAX_BRIGHTNESS);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to the midpoint, 127, when the setting cannot be read.
            return MAX_BRIGHTNESS / 2;
        }
    }

    public static int getMaxScreenBrightness() {
        return MAX_BRIGHTNESS;
    }

    /**
     * Sets the window's brightness, kept within 1..255.
     */
    public static void setCurWindowBrightness(Activity activity, int brightness) {
        // The floor is 1, not 0, so the window never goes fully dark.
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > MAX_BRIGHTNESS) {
            brightness = MAX_BRIGHTNESS;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Converted back to 0..1; e.g. 128 gives about 0.502.
        params.screenBrightness = brightness / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(params);
    }
}
