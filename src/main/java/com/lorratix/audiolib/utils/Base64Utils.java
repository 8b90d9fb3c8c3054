/*
 * Wraps the package's Base64 helper for strings; bytes use the platform default charset both ways.
 */
package com.lorratix.audiolib.utils;

public class Base64Utils {
    public static String encodeString(String str) {
        String encode = Base64.encode(str.getBytes());
        return encode;
    }

    public static String decodeString(String decodeStr) {
        return new String(Base64.decode(decodeStr));
    }
}
