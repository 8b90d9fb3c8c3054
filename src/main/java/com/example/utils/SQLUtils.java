package com.example.utils;

import java.io.Closeable;

/**
 * Closing of streams, cursors and databases without throwing.
 */
public class SQLUtils {

    /**
     * Null is ignored, and any exception from close is dropped.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
