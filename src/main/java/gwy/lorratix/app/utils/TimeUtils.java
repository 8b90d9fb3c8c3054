package gwy.lorratix.app.utils;

public class TimeUtils {
    /**
     * Seconds to mm:ss with no hour wrap: 3725 gives "62:05".
     */
    public static String longToString(long time) {
        String s = String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60);
        return s;
    }
}
