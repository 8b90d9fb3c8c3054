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
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
            // The JVM keeps static fields from one test to the next; they are cleared before
            // super.onCreate so that the app's setup builds new singletons.
            forgetProcessState();
            super.onCreate();
        }
    }

    private static void forgetProcessState() {
        // Each pair is a class and its static singleton field, reached by reflection; f.set(null,
        // null) works only on a static field.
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
            // A renamed class or field fails the test at once instead of leaving the old state in
            // place.
            throw new AssertionError(e);
        }
    }

    /** The app starting again (a new process over the same files): the downloads are read back from their database. */
    static void restartApp() throws Exception {
        forgetProcessState();
        // init reads the downloads back from their database, as after a new process starts.
        DownloadManagerNew.getDownloadMananger(MyApplication.getContext()).init();
        // A real-time pause, then the main looper is drained, so that work started by init on
        // other threads and posted back has a chance to run.
        Thread.sleep(300);
        idle();
    }

    /** The seeded student, on Wi-Fi, with a mounted SD card that has room for downloads. */
    static void studentOnWifi() {
        TestSupport.loggedInAsSeededStudent();
        network(ConnectivityManager.TYPE_WIFI, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments: 1,000,000 blocks in all, 800,000 free and 800,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
    }

    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype 0, available, state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Opens the course screen as the course rows do (lessonId, fragType) and waits for its detail and chapters,
     * and for how it starts, decided once the local progress is read off the main thread: its play button, or
     * the video it resumes.
     */
    static ActivityController<LessonVideoActivity> openCourse(String courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonVideoActivity.class);
        intent.putExtra("lessonId", courseId);
        // fragType 0, as the course rows send it.
        intent.putExtra("fragType", 0);
        return openCourse(intent);
    }

    static ActivityController<LessonVideoActivity> openCourse(Intent intent) throws Exception {
        ActivityController<LessonVideoActivity> c = Robolectric.buildActivity(LessonVideoActivity.class, intent).setup();
        final LessonVideoActivity a = c.get();
        // The chapters are in once the list has an adapter.
        TestSupport.waitFor(() -> a.findViewById(R.id.elv_videoList_list) != null
                && ((android.widget.ExpandableListView) a.findViewById(R.id.elv_videoList_list)).getExpandableListAdapter() != null);
        // Either the play button or the title of a resumed video; both are decided only after the
        // progress has been read off the main thread.
        TestSupport.waitFor(() -> a.findViewById(R.id.btn_center_lessonVideo_play).getVisibility() == View.VISIBLE
                || text(a.getWindow().getDecorView(), R.id.tv_title_mini).length() > 0);
        return c;
    }

    /** What the system does with a finishing screen. */
    static void closed(ActivityController<?> c) {
        // Finishing alone does not run pause, stop and destroy; this runs them and drains the main
        // looper.
        c.pause().stop().destroy();
        idle();
    }

    /** Like TestSupport.waitFor, but the simulated clock runs too (the screen's timers and polls). */
    static void waitWithClock(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 15 s of real time at most.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the simulated clock 20 ms and waits 20 ms of real time, so work on
            // other threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Types a chat message in the course's chat dialog and sends it. */
    static void sendChat(View screen, String message) {
        screen.findViewById(R.id.rl_videoChat_commit).performClick();
        // The latest dialog is the chat dialog that the click just opened.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_videoChat_commit)).setText(message);
        d.findViewById(R.id.btn_videoChat_commit).performClick();
        idle();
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

    /** "mm:ss" as seconds. */
    static int seconds(String mmss) {
        // "02:31" gives 2 × 60 + 31 = 151; there is no hour part.
        String[] p = mmss.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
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
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is searched.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The text must match exactly, and the view must lie in the window, which leaves out pager
        // pages scrolled aside.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && onScreen(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    private static boolean onScreen(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        View root = v.getRootView();
        // A view counts if it overlaps the window at all; at x = -360 with width 360, its right
        // edge is 0, so it is left out.
        return xy[0] < root.getWidth() && xy[0] + v.getWidth() > 0 && xy[1] < root.getHeight() && xy[1] + v.getHeight() > 0;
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
        // The search climbs to a view with a click listener, stops at a list row (whose parent is
        // an AdapterView, since rows take item clicks), and stops at the top of the tree.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // The click's work posted to the main looper runs before the caller looks again.
        idle();
    }

    /** Taps the shown view with that text (or its nearest clickable parent) and lets nothing else run. */
    static void press(View root, String text) {
        // Nothing is drained afterwards, so two presses can run before the main looper does; with
        // no such view shown, get(0) throws.
        View v = withText(root, text).get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Picks a tab of the course screen by its title and lets the pager scroll to its page. */
    static void tab(View root, String title) {
        click(root, title);
        // A second of clock for the tab switch, then the pager's scroll is finished by hand and
        // the looper is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) root.findViewById(R.id.vp_lessonVideo_pager);
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    /** Picks a page of a pager whose tab titles are drawn (not text views). */
    static void page(Activity a, int pagerId, int index) {
        ((ViewPager) a.findViewById(pagerId)).setCurrentItem(index, false);
        idle();
    }

    static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts carry their text in tv_toast_text; null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }
}
