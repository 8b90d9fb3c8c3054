package com.example.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion (one class for both the com.example.utils and gwy.lorratix.app.utils names).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar in px, 0 when the system does not name one. */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /** Rounds half away from zero, so a negative value stays negative (e.g. -2 for -2 at density 1). */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // E.g. 10.3 dp at density 2 gives 21.
        return (int) (dpValue * scale + (dpValue < 0 ? -0.5f : 0.5f));
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates, which rounds to nearest only for values of 0 or more; e.g. 45 px
        // at density 3 gives 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /** Fits the widths of the html's img tags to devWidth (see StringUtils.replaceWidth). */
    public static String replaceWidth(String html, float devWidth, boolean isItem, float scale) {
        return StringUtils.replaceWidth(html, devWidth, isItem, scale);
    }
}
