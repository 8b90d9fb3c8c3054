/*
 * Drives the app's XG push handling end to end under Robolectric. freshProcess clears the static
 * push manager and screen queue, push broadcasts one message to WLMessageReceiver and returns the
 * notification it posts, and started drains the activities launched after ActivityManager's delay.
 * The first test opens MainActivity so registration stores a device token, then taps a reply
 * notification and expects the question screen with the pushed id. The second test taps before any
 * screen exists: MainActivity launches first, and the question opens only once that activity is
 * set up from its launch intent.
 */
package gwy.lorratix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.push.PushManager;
import gwy.lorratix.app.push.receiver.WLMessageReceiver;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;

/** XG push: registration gives the device token; a pushed message is a notification with the app's sound whose click opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The XG service delivering a message of this type to the app's receiver; answers the notification shown. */
    private static Notification push(String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's receiver and its filter (Robolectric with binary resources registers no manifest receivers).
        IntentFilter xg = new IntentFilter(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        xg.addAction(XGPushBaseReceiver.ACTION_FEEDBACK);
        app.registerReceiver(new WLMessageReceiver(), xg);
        Intent message = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setClass(app, WLMessageReceiver.class);
        message.putExtra("title", "必胜公考");
        message.putExtra("content", "老师回复了你的提问");
        message.putExtra("custom_content", customContent);
        message.putExtra("builder_id", 10);
        app.sendBroadcast(message);
        // The broadcast is delivered on the main looper, so the looper must run before the
        // notification manager is read, or the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Notifications from earlier pushes in the same test stay posted, so the newest one is the
        // one this push produced.
        Notification n = shown.get(shown.size() - 1);
        // Every pushed notification must carry the app's own raw notify_sound resource rather than
        // a default sound.
        assertEquals(Uri.parse("android.resource://gwy.lorratix.app/" + R.raw.notify_sound), n.sound);
        return n;
    }

    /** The activities started since the last call, after ActivityManager's 3 s delay. */
    private static Intent started(String className) {
        // Moving the looper's clock 3 s forward lets ActivityManager's delayed start fire before
        // the started queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // Each intent read here is removed from the queue, so starts of other classes are dropped
        // and a later call sees only newer starts; null means no start of that class happened.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                return next;
            }
        }
        return null;
    }

    /**
     * A fresh process: the app's process-wide push manager and screen queue start empty (this JVM
     * outlives each test's application, and earlier tests leave theirs).
     */
    private static void freshProcess() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // Both fields are static, so get and set take null as the instance; a renamed field fails
        // the test with NoSuchFieldException.
        Field manager = PushManager.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        // With the manager nulled, the next use builds a new one, as in a process started cold.
        manager.set(null, null);
        Field queue = ActivityManager.class.getDeclaredField("activityQueue");
        queue.setAccessible(true);
        ((Map<?, ?>) queue.get(null)).clear();
    }

    @Test
    public void clickOnAPushedReplyOpensTheQuestion() throws Exception {
        freshProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cached dev_token is empty until XG registration answers, so the wait ends once a
        // 40-character token is stored.
        TestSupport.waitFor(() -> CacheUtils.getString(RuntimeEnvironment.getApplication(), "dev_token", "").length() == 40);

        Notification n = push("{\"type\":\"2\",\"objectId\":\"q2001\"}");
        // Sending the content intent acts as the user's tap on the notification.
        n.contentIntent.send();
        Intent answer = started(AnswerInfoActivity.class.getName());
        // The pushed objectId reaches the question screen as its commentId extra.
        assertEquals("q2001", answer.getStringExtra("commentId"));
    }

    @Test
    public void aPushClickedBeforeAnyScreenOpensOnceTheAppStarts() throws Exception {
        freshProcess();

        push("{\"type\":\"2\",\"objectId\":\"q2002\"}").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap first launches MainActivity; that intent is kept so the activity can be started
        // with it below.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Even after the 3 s delay the question has not opened, because MainActivity is not
        // running yet.
        assertNull(started(AnswerInfoActivity.class.getName()));

        // Setting up MainActivity with the launch intent carries the pending push, and the
        // question then opens after the delay.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent answer = started(AnswerInfoActivity.class.getName());
        assertTrue(answer != null);
        assertEquals("q2002", answer.getStringExtra("commentId"));
    }
}
