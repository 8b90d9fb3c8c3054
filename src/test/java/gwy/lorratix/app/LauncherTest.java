/*
 * Checks what the launcher MainActivity does with the app's cached login state, under Robolectric.
 * With an empty cache, creating MainActivity finishes it and starts LoginActivity. After
 * TestSupport.loggedInAsSeededStudent fills the cache, the activity stays, exposes itself through
 * the static MainActivity.mainActivity and shows the tab bar. Tests that read fragments first wait
 * with TestSupport.waitFor until the first tab's fragment has a view, because the screens answer
 * on the main looper after work on other threads.
 */
package gwy.lorratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.MyApplication;

/** The program's start: the launcher sends a new user to the login screen and shows the tabs to one logged in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void newUserIsSentToLogin() {
        // Only create() runs, not the full setup(); the test expects the activity to be finishing
        // already right after onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(main.isFinishing());
        // Takes the next intent the application recorded as started, which is the one MainActivity
        // sent while finishing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInUserSeesTheTabs() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main, MainActivity.mainActivity);
        // The first tab's fragment has no view until it is attached; reading it earlier would give
        // null.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().get(0).getView() != null);
        View tabs = main.findViewById(R.id.ll_main_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The assert below reads index 4 of the fragment list as the fifth tab, so it relies on
        // tabs being added in tab order.
        main.selectTab(4);
        assertTrue(main.getSupportFragmentManager().getFragments().get(4).isVisible());
    }

    // A logged-in user on the 我的 tab turns the phone: the screen is built again.
    @Test
    public void recreatedMainScreenKeepsOneSetOfTabs() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().selectTab(4);
        // Destroys and rebuilds the activity as a rotation would; the fragment manager restores
        // the old fragments, so tabs added again on create would show up twice below.
        controller.recreate();
        final MainActivity main = controller.get();
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().get(0).getView() != null);
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the content frame count as tabs; any other fragment in the
            // manager is left out of the count.
            if (f.getId() == R.id.fl_main_content) {
                tabs.add(f);
            }
        }
        // A duplicated set would give ten here. After recreation the first tab is the visible one,
        // not the tab selected before, and every other tab must be hidden.
        assertEquals(5, tabs.size());
        assertTrue(tabs.get(0).isVisible());
        for (int i = 1; i < tabs.size(); i++) {
            assertFalse(tabs.get(i).isVisible());
        }
    }
}
