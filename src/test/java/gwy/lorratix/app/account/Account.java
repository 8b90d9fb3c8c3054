package gwy.lorratix.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratix.baselib.utils.StringUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** Steps the account tests share: screens the app opened, typing, toasts, and users made on the server stand-in. */
final class Account {
    private Account() {
    }

    /** A user registered on the server stand-in (SMS code, register, log in), so a test changes no seeded user. */
    static final class User {
        String phone, password, userId, token, nickname;
    }

    /**
     * "139" followed by the last 8 digits of the microsecond clock, zero-padded to 11 digits. For
     * example, nanoTime 123456789012345 gives 123456789012, which gives 56789012, which gives
     * 13956789012.
     */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /**
     * Lower-case hex, the same form the app sends at login, so the server's comparison matches.
     */
    static String md5(String password) {
        return StringUtils.getMD5(password).toLowerCase();
    }

    /**
     * Order matters. The code must be requested before register can use it, and only login answers
     * the id, token and nickname. A missing JSON field throws JSONException.
     */
    static User newUser(String password) throws Exception {
        User u = new User();
        u.phone = newPhone();
        u.password = password;
        TestSupport.server("/user/get/phone/verify_code?username=" + u.phone);
        TestSupport.server("/user/register/by_phone?username=" + u.phone + "&password=" + md5(password)
                + "&verify_code=" + smsCode(u.phone));
        JSONObject info = new JSONObject(TestSupport.server("/user/login?username=" + u.phone + "&password="
                + md5(password))).getJSONObject("result").getJSONObject("userinfo");
        u.userId = info.getString("user_id");
        u.token = info.getString("token");
        u.nickname = info.getString("nickname");
        return u;
    }

    /** Puts the user into the app's cache as the logged-in user (area picked, guides seen). */
    static void loggedIn(User u) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        CacheUtils.putBoolean(c, "Login_State", true);
        CacheUtils.putBoolean(c, "Index_State", true);
        CacheUtils.putString(c, "User_Id", u.userId);
        CacheUtils.putString(c, "User_Name", u.phone);
        CacheUtils.putString(c, "Token", u.token);
        CacheUtils.putString(c, "Nick_Name", u.nickname);
        CacheUtils.putString(c, "GUIDE_KEY_HOME", "1");
        CacheUtils.putString(c, "GUIDE_KEY_MINE", "1");
    }

    /** The code the server "sent" to the phone, once it has one. */
    static String smsCode(final String phone) throws Exception {
        // The code arrives asynchronously, so this polls until the body holds sms_code. A second
        // request then reads it.
        TestSupport.waitFor(() -> TestSupport.server("/__test/sms?phone=" + phone).contains("sms_code"));
        return new JSONObject(TestSupport.server("/__test/sms?phone=" + phone)).getString("sms_code");
    }

    /** Starts the program (MainActivity) and follows it to the login screen it opens for a user not logged in. */
    static gwy.lorratix.app.activity.LoginActivity launch() {
        // With no login cached, MainActivity is expected to start LoginActivity. The built
        // activity is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        return follow(gwy.lorratix.app.activity.LoginActivity.class);
    }

    /** The activity the app started last, checked to be of class cls, brought up as the system would. */
    static <T extends Activity> T follow(Class<T> cls) {
        // started removes the intent from the queue, so each started activity can be followed only
        // once.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Checks that the activity the app started last is of class cls (without bringing it up). */
    static Intent started(Class<? extends Activity> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Each call removes the intent it answers, and answers null once the queue is empty.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The dialog fragment of class cls that the activity shows, once it is shown. */
    static <T extends Fragment> T dialog(final FragmentActivity a, final Class<T> cls) throws Exception {
        // Also waits for the view, because the fragment is listed before its view is created.
        TestSupport.waitFor(() -> find(a, cls) != null && find(a, cls).getView() != null);
        return find(a, cls);
    }

    /**
     * Answers the first match in fragment-manager order, or null.
     */
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The text of the last CustomToast shown, or "" when none. */
    static String toast() {
        // Only the latest toast is read. An earlier toast with the same text would satisfy a wait
        // too.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    /**
     * Answers "" for a key never written, so asserting "" covers both cleared and never set.
     */
    static String cache(String key) {
        return CacheUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }
}
