package gwy.lorratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.MyApplication;

/** The program's start: the launcher sends a new user to the login screen and shows the tabs to one logged in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void newUserIsSentToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInUserSeesTheTabs() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main, MainActivity.mainActivity);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().get(0).getView() != null);
        View tabs = main.findViewById(R.id.ll_main_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        main.selectTab(4);
        assertTrue(main.getSupportFragmentManager().getFragments().get(4).isVisible());
    }
}
