/*
 * Returns a random UUID as 32 lowercase hex characters without hyphens.
 */
package com.lorratix.audiolib.utils;

import java.util.UUID;

public class UUIDUtils {
    public static String genUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
