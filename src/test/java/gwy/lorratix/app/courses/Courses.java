package gwy.lorratix.app.courses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;

/** Shared steps of the course tests: a fresh app process, the device's network and storage, the course screen. */
final class Courses {
    private Courses() {
    }

    /** The app as a new process starts it: the download and player singletons of an earlier test are gone. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            forgetProcessState();
            super.onCreate();
        }
    }

    private static void forgetProcessState() {
        String[][] singletons = {
                {"gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew", "mManager"},
                {"gwy.lorratix.app.download.utils.downloadnew.NetDownloadEngine", "mEngine"},
                {"gwy.lorratix.app.download.utils.downloadnew.DownloadLessonMananger", "mManager"},
                {"gwy.lorratix.app.download.utils.dbcontrol.DataKeeper", "mKeeper"},
                {"gwy.lorratix.app.cache.playercache.PlayerCacheManager", "mManager"}};
        try {
            for (String[] s : singletons) {
                java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app starting again (a new process over the same files): the downloads are read back from their database. */
    static void restartApp() throws Exception {
        forgetProcessState();
        DownloadManagerNew.getDownloadMananger(MyApplication.getContext()).init();
        Thread.sleep(300);
        idle();
    }

    /** The seeded student, on Wi-Fi, with a mounted SD card that has room for downloads. */
    static void studentOnWifi() {
        TestSupport.loggedInAsSeededStudent();
        network(ConnectivityManager.TYPE_WIFI, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
    }

    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Opens the course screen as the course rows do (lessonId, fragType) and waits for its detail and chapters. */
    static LessonVideoActivity openCourse(String courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonVideoActivity.class);
        intent.putExtra("lessonId", courseId);
        intent.putExtra("fragType", 0);
        return openCourse(intent);
    }

    static LessonVideoActivity openCourse(Intent intent) throws Exception {
        final LessonVideoActivity a = Robolectric.buildActivity(LessonVideoActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> find(a.getWindow().getDecorView(), R.id.elv_videoList_list) != null
                && ((android.widget.ExpandableListView) find(a.getWindow().getDecorView(), R.id.elv_videoList_list))
                .getExpandableListAdapter() != null);
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the simulated clock run (the player's progress, timers). */
    static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static View find(View root, int id) {
        return root.findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown views whose text is exactly the given one, in layout order. */
    static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    static boolean shows(View root, String text) {
        return !withText(root, text).isEmpty();
    }

    /** Clicks the shown view with that text (or its nearest clickable parent). */
    static void click(View root, String text) {
        List<View> views = withText(root, text);
        if (views.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        View v = views.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    static void selectTab(Activity a, int pagerId, int index) {
        ((ViewPager) a.findViewById(pagerId)).setCurrentItem(index);
        idle();
    }

    static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    static String server(String pathAndQuery) throws Exception {
        return TestSupport.server(pathAndQuery);
    }
}
