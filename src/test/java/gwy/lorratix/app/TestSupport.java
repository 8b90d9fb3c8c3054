package gwy.lorratix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import gwy.lorratix.app.utils.CacheUtils;

/** Shared steps of the tests: waiting for the app's background requests, and the server stand-in's test calls. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads), or fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so the condition is always evaluated
        // at least once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Callbacks from worker threads are posted to the main looper. Without idling it, a
            // condition on the UI would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** GET on the server stand-in; answers the body. */
    public static String server(String pathAndQuery) throws Exception {
        // getInputStream throws IOException for an HTTP error status, so a failed call ends the
        // test rather than returning a body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.platform.example" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read answers -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // Decoded as UTF-8 whatever the response headers say.
            return out.toString("UTF-8");
        }
    }

    /** Puts the seeded student (13800000001, user 10001) into the app's cache as the logged-in user. */
    public static void loggedInAsSeededStudent() {
        // Same keys as Account.loggedIn, except that GUIDE_KEY_MINE is left unset.
        android.content.Context c = RuntimeEnvironment.getApplication();
        CacheUtils.putBoolean(c, "Login_State", true);
        CacheUtils.putBoolean(c, "Index_State", true);
        CacheUtils.putString(c, "User_Id", "10001");
        CacheUtils.putString(c, "User_Name", "13800000001");
        CacheUtils.putString(c, "Token", "seed-token-10001");
        CacheUtils.putString(c, "Nick_Name", "考生小王");
        CacheUtils.putString(c, "GUIDE_KEY_HOME", "1");
    }
}
