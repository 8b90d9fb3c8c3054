/*
 * Checks the Mine tab for the logged-in seeded student. The figures it shows must match the
 * summary the server computes, and the guide dialog must be dismissed and its seen flag stored.
 * The test then clicks every entry, and each must start its screen with the expected listType
 * extra. opens does the clicking and reads back the started intent.
 */
package gwy.lorratix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.dialog.GuideDialogMine;
import gwy.lorratix.app.utils.CacheUtils;

/** The Mine tab: the summary the server computes, the one-time guide, and the screen behind each entry. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsSummaryAndOpensEntries() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(4);
        // shown waits until the balance has text, which means the summary request has answered.
        TextView balance = MineLists.shown(main, R.id.tv_my_balance);

        // The server is asked for the same summary the tab shows. The balance is displayed with a
        // ¥ prefix, and the counts are shown as they are.
        JSONObject asset = new JSONObject(TestSupport.server("/api/user_info/v5/item_count?user_id=10001")).getJSONObject("result");
        assertEquals("¥" + asset.getString("balance"), balance.getText().toString());
        assertEquals(asset.getString("order_count"), text(main, R.id.tv_my_order_count));
        assertEquals(asset.getString("voucher_count"), text(main, R.id.tv_my_voucher_count));
        assertEquals("考生小王", text(main, R.id.tv_mine_userName));

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialogMine);
        // The guide needs two taps on its root before it stores 1 under GUIDE_KEY_MINE.
        guide.findViewById(R.id.rl_home_guide_root).performClick();
        guide.findViewById(R.id.rl_home_guide_root).performClick();
        assertEquals("1", CacheUtils.getString(main, "GUIDE_KEY_MINE", ""));

        // Entries into shared lists pass their listType, such as 10001 for orders or 10007 for
        // messages. The other screens pass no such extra, so they read back the default 0.
        opens(main, R.id.ll_mine_count, "BaseListFragmentActivity", 10001);
        opens(main, R.id.ll_mine_ticket, "BaseListFragmentActivity", 100017);
        opens(main, R.id.rl_mine_notify, "BaseListFragmentActivity", 10007);
        opens(main, R.id.ll_mine_button3, "BaseListFragmentActivity", 10004);
        opens(main, R.id.ll_mine_button7, "BaseListFragmentActivity", 10010);
        opens(main, R.id.ll_mine_button8, "BaseListFragmentActivity", 10012);
        opens(main, R.id.rl_mine_setting, "SettingActivity", 0);
        opens(main, R.id.rl_user_header, "UserInfoActivity", 0);
        opens(main, R.id.ll_mine_button1, "UserCourseListActivity", 0);
        opens(main, R.id.ll_mine_button2, "MyLessonActivity", 0);
        opens(main, R.id.ll_mine_button4, "SimulateTestActivity", 0);
        opens(main, R.id.ll_mine_button5, "ErrorSubjectListActivity", 0);
        opens(main, R.id.ll_mine_button6, "SubjectCollectionActivity", 0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * performClick returning true shows a click listener is attached. The started class is matched
     * by its simple-name suffix, and a missing listType extra reads as 0.
     */
    private static void opens(MainActivity main, int id, String screen, int listType) {
        View entry = main.findViewById(id);
        assertTrue(entry.performClick());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screen));
        assertEquals(listType, next.getIntExtra("listType", 0));
    }
}
