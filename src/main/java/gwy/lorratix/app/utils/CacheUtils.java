package gwy.lorratix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.User;

/**
 * Key-value store of the app (SharedPreferences): the logged-in user (User_Id, Token, Nick_Name,
 * Head_Img, Login_State ...), guide flags and settings.
 */
public class CacheUtils {
    private static final String NAME = "lorratix_cache";

    private static SharedPreferences sp(Context context) {
        // The application context, so an activity passed in is not held by the preferences.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, on the caller's thread, so a read right after
        // sees the value.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    /** Stores the user a login or registration answered, as LoginActivity does field by field. */
    public static void saveUserInfo(User user) {
        Context context = MyApplication.getContext();
        // user, user.result and its userinfo must be present.
        User.UserData.UserInfo info = user.result.userinfo;
        putBoolean(context, "Login_State", true);
        putString(context, "User_Name", info.username);
        putString(context, "User_Id", info.user_id);
        // The key "C" holds classId as text.
        putString(context, "C", String.valueOf(info.classId));
        putString(context, "Token", info.token);
        putString(context, "Nick_Name", info.nickname);
        putString(context, "Head_Img", info.image_url);
        // Only type 1 counts as a teacher.
        putBoolean(context, "Teacher_State", info.type == 1);
    }

    /** Forgets the logged-in user; the guide flags, device token and settings stay. */
    public static void clearUserInfo(Context context) {
        // One commit for all keys, and they must match those written in saveUserInfo.
        sp(context).edit().remove("Login_State").remove("User_Name").remove("User_Id").remove("C")
                .remove("Token").remove("Nick_Name").remove("Head_Img").remove("Teacher_State").commit();
    }
}
