package gwy.lorratix.app.utils;

import android.content.Context;

import com.example.utils.ConvertUtils;
import com.example.utils.EncryptUtils;
import com.example.utils.ScreenUtils;
import com.example.utils.SystemUtils;

/**
 * Older name of a few helpers (time texts, sizes, version, request sign); each hands on to the
 * class that holds it.
 */
public class Utils {

    /**
     * Each method here only forwards to the class that holds the helper.
     */
    public static String longToString(long time) {
        return TimeUtils.longToString(time);
    }

    public static String byteToMb(long length) {
        return ConvertUtils.byteToMb(length);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static String getSign(String timestamp) {
        return EncryptUtils.getSign(timestamp);
    }

    /** The app's version name, e.g. "5.0.1". */
    public static String getVersion(Context context) {
        return SystemUtils.getVersionName(context);
    }
}
