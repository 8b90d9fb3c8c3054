/*
 * Opens an article from the second news page and calls each JS bridge object the way the page's
 * script would, then checks the app's response. The pay, image and course calls each start one
 * screen carrying the given id or URL. The user-id call answers by loading a javascript: URL. The
 * voucher call ends in a toast after a server request. started takes the next launched activity
 * and checks its class.
 */
package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.ImgActivity;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.news.fragment.NewsFragment;

/** The page's JS bridge in WLWebView (apppay, imagelistner, jumptocoursedetail, usevoucher, getappuserid; titleCallback and appshareurl in ShareTest). */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends NewsSteps {

    @Test
    public void articlePageScriptsReachTheAppsScreens() throws Exception {
        NewsFragment news = openNewsTab();
        row(list(page(news, 1)), "申论材料归纳的四个步骤").findViewById(R.id.rl_discovery_layout).performClick();
        WebActivity web = next(WebActivity.class);
        // Bridge calls are made only after the page has loaded a URL.
        waitFor(() -> loaded(web) != null);

        js(web, "apppay", "createOrderWithCourseId", "c-301");
        assertEquals("c-301", started(PayActivity.class).getStringExtra("id"));
        js(web, "imagelistner", "openImage", "http://img.newsapp.example/203.png");
        assertEquals("http://img.newsapp.example/203.png", started(ImgActivity.class).getStringExtra("imgUrl"));
        js(web, "jumptocoursedetail", "jumpToCourseDetailControllerWithCourseId", "c-301");
        assertEquals("c-301", started(LessonVideoActivity.class).getStringExtra("lessonId"));
        js(web, "getappuserid", "getUserID");
        // The seeded student's id, 10001, comes back to the page as a call to postUserIdStr.
        assertEquals("javascript:postUserIdStr('10001')", loaded(web));
        // the voucher the page offers is taken at the server, once
        ShadowToast.reset();
        js(web, "usevoucher", "receiveVoucher", "v-1");
        // Because toasts were reset just before, toast() stays null until the voucher request
        // answers, which happens asynchronously.
        waitFor(() -> toast() != null);
        assertEquals("领取成功", toast());
    }

    private static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with a clear assertion when the bridge call started no screen, instead of throwing
        // on getComponent.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
