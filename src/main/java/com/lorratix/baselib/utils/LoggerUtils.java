/*
 * Wraps the orhanobut Logger behind static level methods that tag each message with TAG and
 * forward it only when the DEBUG switch is on. While DEBUG is false, every call here does nothing.
 */
package com.lorratix.baselib.utils;

import com.orhanobut.logger.Logger;

/**
 * 文件描述：打印工具类 .
 */
public class LoggerUtils {
    /**
     * Compile-time constant that every method checks, so with false the guarded Logger calls are
     * skipped entirely.
     */
    public static final boolean DEBUG = false;

    static {
        // Runs once when the class loads, so the method count of 4 is set before any method here
        // can log.
        Logger.init().setMethodCount(4);
    }

    public static void v(String TAG, String log) {
        if (DEBUG) {
            Logger.t(TAG).v(log);
        }
    }

    public static void d(String TAG, String log) {
        if(DEBUG){
            Logger.t(TAG).d(log);
        }
    }


    public static void i(String TAG, String log) {
        if (DEBUG) {
            Logger.t(TAG).i(log);
        }
    }

    public static void w(String TAG, String log) {
        if (DEBUG) {
            Logger.t(TAG).w(log);
        }
    }

    public static void e(String TAG, String log) {
        if (DEBUG) {
            Logger.t(TAG).e(log);
        }
    }


    public static void a(String TAG, String log) {
        if(DEBUG){
            Logger.t(TAG).wtf(log);
        }
    }


    public static void json(String TAG, String json) {
        if (DEBUG) {
            Logger.t(TAG).json(json);
        }
    }


}
