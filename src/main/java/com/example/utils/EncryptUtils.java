package com.example.utils;

import android.text.TextUtils;

/**
 * MD5 helpers; getSign gives the "sign" parameter of the old-style requests: the lower-case MD5 of the timestamp sent with it.
 */
public class EncryptUtils {

    /** Hex MD5 of the text (as com.lorratix.baselib.utils.StringUtils.getMD5 gives it). */
    public static String md5(String text) {
        return com.lorratix.baselib.utils.StringUtils.getMD5(text);
    }

    public static String getSign(String timestamp) {
        // A null timestamp is hashed as an empty string, so no null reaches getMD5.
        String sign = com.lorratix.baselib.utils.StringUtils.getMD5(timestamp == null ? "" : timestamp);
        // Lowered only when non-empty; an empty or null result is returned as it is.
        if (!TextUtils.isEmpty(sign)) {
            sign = sign.toLowerCase();
        }
        return sign;
    }
}
