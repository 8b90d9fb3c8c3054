/*
 * Loads the native library once and caches the key it returns, fetching it again while the cached
 * key is null or empty.
 */
package com.lorratix.baselib.utils;

import android.text.TextUtils;

/**
 * 调用SecretKey接口类
 */
public class SecretKeyManager {
    private static String key = null;
    static {
        System.loadLibrary("wl_secret_lib");
    }

    public static native String getKey();
    public static synchronized String getSecretKey() {
        if (TextUtils.isEmpty(key))
        {
            key = getKey();
        }

        return key;
    }
}
