/*
 * A single Robolectric test of MainActivity for the seeded student. It waits until the push card
 * rl_test_test is visible, taps its image iv_test_img, and checks that WebActivity is started with
 * the pushed page's url and title, the push id, and the is_push and page extras. The @After method
 * destroys the controller set by the test.
 */
package gwy.lorratix.app.study;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.WebActivity;

/** A teacher's push to the user shows on the Study tab as a card that opens the pushed page. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPushTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void thePushCardOpensThePushedPage() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View card = controller.get().findViewById(R.id.rl_test_test);
        // The card is tapped only once it is visible, which is the sign that the push has been
        // loaded onto it.
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE);
        // Discards an activity start left over from the launch, so that the next started() call
        // returns the one caused by the tap.
        StudyUi.started();
        controller.get().findViewById(R.id.iv_test_img).performClick();
        Intent web = StudyUi.started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.platform.example/study/h5/push-xingce", web.getStringExtra("url"));
        assertEquals("李老师给你的学习建议", web.getStringExtra("title"));
        assertEquals("7001", web.getStringExtra("push_id"));
        // The is_push and page extras are the string "1", not integers, so they are read with
        // getStringExtra.
        assertEquals("1", web.getStringExtra("is_push"));
        assertEquals("1", web.getStringExtra("page"));
    }
}
