/*
 * Opens the unread messages in list type 10007 and checks that each one starts the screen it
 * points to. It also checks that the server then reports zero unread and that the Mine tab's
 * notify icon turns from red back to plain. The icon is compared by the resource id its drawable
 * was loaded from.
 */
package gwy.lorratix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;

/** My messages (10007): reading the unread ones opens what they point at and clears the Mine tab's red dot. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void readingMessagesOpensThemAndClearsTheDot() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(4);
        MineLists.shown(main, R.id.tv_mine_userName);
        final ImageView dot = (ImageView) main.findViewById(R.id.iv_mine_notify);
        // The red icon shows that the seeded student starts with unread messages.
        TestSupport.waitFor(() -> icon(dot) == R.mipmap.icon_mine_notify_red);

        RecyclerView list = MineLists.open("我的消息", 10007);
        MineLists.rowWith(list, "你收到了李老师回复了你的提问：资料分析怎么提速？").performClick();
        // The teacher-reply message opens its answer with commentId q2001.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("q2001", answer.getStringExtra("commentId"));
        MineLists.rowWith(list, "春季备考直播课开始报名了").performClick();
        // The notice message opens a web screen with its page URL in the url extra.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://api.platform.example/h_five/notice/spring", web.getStringExtra("url"));

        // After both messages are read, the dot goes plain and the server's unread count is 0.
        TestSupport.waitFor(() -> icon(dot) == R.mipmap.icon_mine_notify);
        JSONObject unread = new JSONObject(TestSupport.server("/api/bskgk/message/unread_num?token=seed-token-10001"));
        assertEquals(0, unread.getJSONObject("result").getInt("unReadNum"));
    }

    /**
     * Returns 0 when there is no background, so the wait keeps polling instead of throwing.
     * Otherwise it returns the drawable's source resource id.
     */
    private static int icon(ImageView v) {
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
