package com.example.utils;

import android.util.Log;

/**
 * Debug log output (one class for both the com.example.utils and gwy.lorratix.app.utils names).
 */
public class LogUtils {
    private static final String TAG = "lorratix";

    public static void LogPrint(String msg) {
        // String.valueOf logs a null message as "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void LogPrint(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
