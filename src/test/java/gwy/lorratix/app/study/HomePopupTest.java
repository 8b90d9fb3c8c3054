/*
 * Robolectric tests of MainActivity's home screen for a logged-in seeded student. The first test
 * waits for the HomeAdDialog pop-up and checks that its id is cached under HOME_POP_ID. It then
 * checks that tapping the pop-up's picture starts WebActivity with the pop-up's page and closes
 * the pop-up, and that a second launch opens no further dialog. The second test blanks
 * GUIDE_KEY_HOME and taps through the guide dialog's pictures until it closes and stores "1".
 * Dialogs are found in Robolectric's record of shown dialogs, and started activities through
 * StudyUi.started.
 */
package gwy.lorratix.app.study;

import static gwy.lorratix.app.study.StudyUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.dialog.GuideDialogHome;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.window.HomeAdDialog;

/** The home pop-up, shown once for each pop-up the server names, and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {

    /**
     * Robolectric keeps every dialog ever shown in this list, closed ones included, so the
     * isShowing check returns only one that is still open.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void thePopupShowsOnceAndOpensItsPage() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> shown(HomeAdDialog.class) != null);
        // This stored id is what the second launch below relies on to skip the same pop-up.
        assertEquals("9001", CacheUtils.getString(RuntimeEnvironment.getApplication(), "HOME_POP_ID", ""));
        // Discards one recorded activity start left over from the launch, so that the next
        // started() call returns the start caused by the tap.
        StudyUi.started();
        Dialog popup = shown(HomeAdDialog.class);
        popup.findViewById(R.id.iv_ad_pic).performClick();
        Intent web = StudyUi.started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.platform.example/study/h5/new-year", web.getStringExtra("url"));
        assertFalse(popup.isShowing());
        first.destroy();

        // The count of dialogs shown so far: the relaunch must not add to it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = again.get();
        // With no pop-up to wait for, a known text on the home screen marks the point where
        // loading has finished.
        TestSupport.waitFor(() -> text(main, "已报名") != null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        again.destroy();
    }

    @Test
    public void theFirstRunGuideShowsItsFourPicturesOnce() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // A blank GUIDE_KEY_HOME makes the guide show on launch. It is shown during setup, so no
        // wait is needed before looking it up.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "GUIDE_KEY_HOME", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog guide = shown(GuideDialogHome.class);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_home_guide_1).getVisibility());
        View root = guide.findViewById(R.id.rl_home_guide_root);
        // Each tap on the root steps to the next picture, so three taps go from picture 1 to
        // picture 4.
        root.performClick();
        root.performClick();
        root.performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_home_guide_4).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.iv_home_guide_1).getVisibility());
        // On the last picture, a tap closes the guide and marks it as seen.
        root.performClick();
        assertFalse(guide.isShowing());
        assertEquals("1", CacheUtils.getString(RuntimeEnvironment.getApplication(), "GUIDE_KEY_HOME", ""));
        controller.destroy();
    }
}
