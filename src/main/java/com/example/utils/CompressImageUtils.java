/*
 * Chooses a JPEG quality that brings a bitmap under a size limit in kilobytes, then writes the
 * bitmap to a file at a given quality; the result of getQuality can be passed to compressImage.
 */
package com.example.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class CompressImageUtils {

    public static int getQuality(Bitmap bitmap, int quality, int qualityMin,
                                 int fileSize) {
        int imageQuality = quality;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, baos);

        // Size is compared in whole kilobytes (integer division), and quality drops by 10 on each
        // pass: starting at 90 with qualityMin 60, the tries are 90, 80, 70 and 60, and the loop
        // stops at 60 even if the image is still too large.
        while (baos.toByteArray().length / 1024 > fileSize
                && imageQuality > qualityMin) {
            // reset() empties the buffer so that each pass measures only the newest encoding.
            baos.reset();
            imageQuality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, baos);
        }
        return imageQuality;
    }

    @SuppressWarnings("finally")
    public static boolean compressImage(Bitmap bmp, String savePath,
                                        int imageQuality) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(savePath);
                if (fos != null) {
                    // JPEG, so the quality that getQuality worked out applies.
                    bmp.compress(Bitmap.CompressFormat.JPEG, imageQuality, fos);
                    fos.flush();
                    return true;
                }
            } catch (Exception e) {
                // Any failure opening or writing the file is printed and leads to a false result.
                e.printStackTrace();
            }
            return false;
        } finally {
            // Runs on every path, including the early return true, so the stream is always handed
            // to SQLUtils.closeSilently.
            SQLUtils.closeSilently(fos);
        }
    }
}
