package gwy.lorratix.app.utils;

import android.graphics.Bitmap;

/**
 * Older name of a picture helper; it hands on to ImgUtils, which holds it.
 */
public class PicUtils {

    /**
     * Kept so existing callers still compile.
     */
    public static float getAspectRatio(Bitmap bitmap) {
        return ImgUtils.getAspectRatio(bitmap);
    }
}
