/*
 * Checks the exam tab against the server's /subject/user/home reply for the seeded user, then
 * checks that each entry starts its screen and that the user card opens the level pages. The test
 * reads the same JSON through TestSupport.server and compares each shown field to it, so most
 * expectations follow the seeded data. The user name and the first level's name are fixed values.
 * Practice.examTab logs in, selects tab 1 and waits for the user name view.
 */
package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LevelAcitivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.WeeklyRankActivity;
import gwy.lorratix.subject.activity.AnswerCardInputActivity;
import gwy.lorratix.subject.activity.EndlessQuestionsActivity;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.SearchActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;

/** The exam tab (题库): the user's week, rank and ticker from /subject/user/home, its entries, and the level screen. */
@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {

    /**
     * Reads the text of a view by id, and throws ClassCastException when that view is not a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void examTabShowsTheUsersWeekAndOpensEachPracticeMode() throws Exception {
        MainActivity main = Practice.examTab();
        JSONObject home = new JSONObject(TestSupport.server("/subject/user/home?userid=10001"));
        JSONObject rank = home.getJSONObject("user_rank");
        assertEquals("考生小王", text(main, R.id.tv_exam_userName));
        assertEquals(home.getJSONObject("user").getJSONObject("level").getString("name"), text(main, R.id.tv_exam_userLevel));
        // Counts are compared as decimal strings of the JSON ints, while the right rate is
        // compared as the JSON string as it stands.
        assertEquals(String.valueOf(rank.getInt("total_num")), text(main, R.id.tv_exam_weekNum));
        assertEquals(String.valueOf(rank.getInt("right_num")), text(main, R.id.tv_exam_rightNum));
        assertEquals(rank.getString("subject_right_rate"), text(main, R.id.tv_exam_rightPer));
        assertEquals(String.valueOf(rank.getInt("rank")), text(main, R.id.tv_exam_rank));
        // the ticker shows the latest result at once
        TextSwitcher ticker = main.findViewById(R.id.tv_exam_scrollText);
        // The ticker's current view must show the first message at once, before any looper time
        // passes.
        assertEquals(home.getJSONObject("rank_msg_info").getJSONArray("msg").getString(0),
                ((TextView) ticker.getCurrentView()).getText().toString());

        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], so
        // both must keep the same order and length.
        int[] entries = {R.id.rl_exam_search, R.id.rl_exam_rankList, R.id.ll_exam_infinityTest, R.id.ll_exam_topic,
                R.id.ll_exam_answerCard, R.id.ll_exam_tureTest, R.id.tv_exam_challenge, R.id.tv_exam_simulate};
        Class<?>[] screens = {SearchActivity.class, WeeklyRankActivity.class, EndlessQuestionsActivity.class,
                TopicActivity.class, AnswerCardInputActivity.class, TureTestListActivity.class,
                QuickTestActivity.class, SimulateTestActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each click is checked
            // only against what it started; a click that starts nothing gives null here, and
            // getComponent then throws NullPointerException.
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }

        // the user card opens the levels, one page each, the user's own marked
        main.findViewById(R.id.rl_exam_userInfo).performClick();
        // Practice.next asserts the started component and builds the level screen from that same
        // intent.
        final LevelAcitivity levels = Practice.next(LevelAcitivity.class);
        // The grade extra must equal the user's level grade; an absent extra reads as 0.
        assertEquals(home.getJSONObject("user").getJSONObject("level").getInt("grade"),
                levels.getIntent().getIntExtra("grade", 0));
        final ViewPager pager = levels.findViewById(R.id.vp_level);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        // After the adapter is set, 100 ms lets the pager lay out its pages.
        Practice.pass(100);
        assertEquals(4, pager.getAdapter().getCount());
        // Child 0's name and tips are checked: the name must be "青铜考生" and the tip must start with
        // "已达成".
        TextView first = pager.getChildAt(0).findViewById(R.id.tv_level_name);
        assertEquals("青铜考生", first.getText().toString());
        TextView tips = pager.getChildAt(0).findViewById(R.id.tv_level_tips);
        assertTrue(tips.getText().toString().startsWith("已达成"));
    }
}
