package gwy.lorratix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the ids of the pop-ups (home and course ads) already shown, so each shows once.
 */
public class PopIdCache {
    private static final String NAME = "lorratix_pop_id";

    private static SharedPreferences sp(Context context) {
        // The application context lets any context be passed in without holding on to it.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the id is stored before this returns.
        sp(context).edit().putString(key, value).commit();
    }
}
