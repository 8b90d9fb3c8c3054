package gwy.lorratix.app.utils;

import android.text.TextUtils;

import com.example.utils.ConvertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Seconds to mm:ss with no hour wrap: 3725 gives "62:05".
     */
    public static String longToString(long time) {
        String s = String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60);
        return s;
    }

    /**
     * Seconds to HH:mm:ss, e.g. 3725 gives "01:02:05" (the clock of a test).
     */
    public static String change(int second) {
        if (second < 0) {
            second = 0;
        }
        return ConvertUtils.unitFormat(second / 3600) + ":" + ConvertUtils.unitFormat(second % 3600 / 60)
                + ":" + ConvertUtils.unitFormat(second % 60);
    }

    /**
     * Seconds to mm:ss, or HH:mm:ss from one hour on: 125 gives "02:05", 3725 gives "01:02:05".
     */
    public static String secToTime(long time) {
        if (time <= 0) {
            return "00:00";
        }
        long minute = time / 60;
        if (minute < 60) {
            return ConvertUtils.unitFormat((int) minute) + ":" + ConvertUtils.unitFormat((int) (time % 60));
        }
        long hour = minute / 60;
        return ConvertUtils.unitFormat((int) hour) + ":" + ConvertUtils.unitFormat((int) (minute % 60)) + ":"
                + ConvertUtils.unitFormat((int) (time % 60));
    }

    /**
     * A watched position in seconds as secToTime shows it.
     */
    public static String longToTime(long time) {
        return secToTime(time);
    }

    /** Whole days in the seconds, e.g. 90061 gives "1". */
    public static String getDayFromSeconds(long seconds) {
        return String.valueOf(seconds / 86400);
    }

    /** Hours left over after the whole days, two digits. */
    public static String getHourFromSeconds(long seconds) {
        return ConvertUtils.unitFormat((int) (seconds % 86400 / 3600));
    }

    /** Minutes left over after the whole hours, two digits. */
    public static String getMinFromSeconds(long seconds) {
        return ConvertUtils.unitFormat((int) (seconds % 3600 / 60));
    }

    /** Seconds left over after the whole minutes, two digits. */
    public static String getSecondFromSeconds(long seconds) {
        return ConvertUtils.unitFormat((int) (seconds % 60));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (or with a T) to Unix seconds, comparable with the server's timestamp;
     * 0 when empty or unparsable.
     */
    public static long getDayFromTime2(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        if (time.contains("T")) {
            time = time.replace("T", " ");
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
