package gwy.lorratix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * Older name of the picture helpers; both hand on to ImgUtils, which holds them.
 */
public class PicUtils {

    public static Map<String, Bitmap> getSmallBitmap(Context context, Uri uri, int reqWidth, int reqHeight,
                                                     boolean rotate) {
        return ImgUtils.getSmallBitmap(context, uri, reqWidth, reqHeight, rotate);
    }

    public static float getAspectRatio(Bitmap bitmap) {
        return ImgUtils.getAspectRatio(bitmap);
    }
}
