/*
 * Exercises mock exams against the test server, whose /__test/mock_exam_time hook sets an exam's
 * start offset and length in seconds before a test. openList starts the full exam list from the
 * intent the exam tab uses. button polls a card until its join button reads a given state, and
 * signUpAndEnter chains these to sign up, enter the exam room and wait for question 1 of 5. The
 * tests cover a paper handed in by its clock, answers locked before the start, a login the server
 * no longer accepts, and signing up while an empty 我的模考 screen stays open.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.server;
import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.subject.activity.SimulateReportActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TureTestActivity;

/** Mock exams: sign up, take one against its clock, the paper goes in by itself at the end, the report. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    /** The 全民模考 list as the exam tab opens it. */
    static SimulateTestActivity openList() throws Exception {
        // The screen is built from this intent, so these two extras decide the title and the URL
        // the list under test is started with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulateTestActivity.class);
        intent.putExtra("title", "全民模考");
        intent.putExtra("url", "https://api.examhub.example/api/bskgk/v2/exam/practice");
        return Robolectric.buildActivity(SimulateTestActivity.class, intent).setup().get();
    }

    /** The button of the card of a mock exam, once it reads the given text. */
    static TextView button(SimulateTestActivity list, String exam, String text) throws Exception {
        waitFor(() -> list.findViewById(R.id.rv_simulateList_list) != null);
        RecyclerView cards = list.findViewById(R.id.rv_simulateList_list);
        // endsWith allows text before the state word. The row is searched again on return because
        // the card can be rebound while waiting.
        waitFor(() -> ((TextView) Papers.row(cards, exam).findViewById(R.id.tv_simulateListItem_join)).getText().toString().endsWith(text));
        return Papers.row(cards, exam).findViewById(R.id.tv_simulateListItem_join);
    }

    /** Signs up for a mock exam from its card and enters the exam room. */
    static TureTestActivity signUpAndEnter(String exam) throws Exception {
        TestSupport.loggedInAsSeededStudent();
        SimulateTestActivity list = openList();
        // Signing up turns the same button to 进入考场, which the next call waits for before tapping
        // it.
        button(list, exam, "立即报名").performClick();
        button(list, exam, "进入考场").performClick();
        TureTestActivity test = Papers.next(TureTestActivity.class);
        // Entry counts as done once the counter reads 1/5, with the first of the paper's five
        // questions on screen.
        waitFor(() -> test.findViewById(R.id.iv_tureTest_number) != null
                && "1/5".equals(((TextView) test.findViewById(R.id.iv_tureTest_number)).getText().toString()));
        return test;
    }

    @Test
    public void takeAMockExamThatSubmitsItselfAndSeeTheReport() throws Exception {
        // The exam began 60 seconds ago and lasts 600, so about 540 seconds remain.
        server("/__test/mock_exam_time?paperId=p2-mock-1&start_in=-60&duration=600&reset=1");
        TureTestActivity test = signUpAndEnter("全民模考第1期（行测）");
        ViewPager pager = test.findViewById(R.id.vp_tureTest);
        Papers.answer(pager, 3);                       // 1: 1982年, right
        TextView clock = test.findViewById(R.id.tv_tureTest_time);
        // Up to 130 steps of 5 seconds, 650 seconds in all, cover the 540 left with room to spare.
        // The loop stops as soon as the exam screen finishes.
        for (int i = 0; i < 130 && !test.isFinishing(); i++) {
            Papers.pass(5_000);                        // the rest of the 10 minutes: the paper is handed in
        }
        // The clock ran down to zero, and the paper went in without the commit button being
        // touched.
        assertEquals("00:00:00", clock.getText().toString());
        waitFor(test::isFinishing);

        SimulateTestActivity list = openList();                                     // handed in, the report comes at the end
        waitFor(() -> list.findViewById(R.id.tv_simulateTest_myTest) != null);
        list.findViewById(R.id.tv_simulateTest_myTest).performClick();
        // Right after hand-in, with the exam window still open, the card in 我的模考 reads 出报告 and is
        // disabled.
        assertFalse(button(Papers.next(SimulateTestActivity.class), "全民模考第1期（行测）", "出报告").isEnabled());

        // The start now lies 700 seconds back, 100 past the 600-second length, so the exam has
        // ended.
        server("/__test/mock_exam_time?paperId=p2-mock-1&start_in=-700&duration=600");   // the exam is over
        SimulateTestActivity all = openList();
        waitFor(() -> all.findViewById(R.id.tv_simulateTest_myTest) != null);
        all.findViewById(R.id.tv_simulateTest_myTest).performClick();
        SimulateTestActivity mine = Papers.next(SimulateTestActivity.class);
        button(mine, "全民模考第1期（行测）", "查看报告").performClick();
        // The report screen is taken only once Papers.peek sees a started screen, since it follows
        // the tap's request rather than the tap itself.
        waitFor(() -> Papers.peek() != null);
        SimulateReportActivity report = Papers.next(SimulateReportActivity.class);
        // One right answer gives a score of 20 and a right count of 1. The five groups match the
        // 1/5 counter seen on entry.
        assertEquals("20", ((TextView) report.findViewById(R.id.rv_report_score)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_report_total)).getText().toString());
        assertEquals(5, ((ExpandableListView) report.findViewById(R.id.elv_tureReport_list)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void answersOpenWhenTheStartCountdownReachesZero() throws Exception {
        // This exam starts 120 seconds from now.
        server("/__test/mock_exam_time?paperId=p2-mock-2&start_in=120&duration=600&reset=1");
        TureTestActivity test = signUpAndEnter("全民模考第2期（行测）");
        ViewPager pager = test.findViewById(R.id.vp_tureTest);
        // At 1.5 seconds the start countdown is still running. The option tap is refused with a
        // toast, the pager stays on question 1, and submitting is disabled.
        Papers.pass(1500);
        Papers.answer(pager, 2);
        assertEquals("答题还未正式开始，您现在无法选择选项。", Papers.toast());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(test.findViewById(R.id.rl_infinityTest_commit).isEnabled());

        // 125 more seconds bring the total to 126.5, past the 120-second countdown. The start
        // toast shows, submitting is enabled, and an answer now moves the pager.
        Papers.pass(125_000);
        assertEquals("考试正式开始，祝你好运:)", Papers.toast());
        assertTrue(test.findViewById(R.id.rl_infinityTest_commit).isEnabled());
        Papers.answer(pager, 2);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aLoginNoLongerValidLeadsToTheLoginScreen() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // A token the server no longer accepts replaces the seeded one in the cache before the
        // list requests anything.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "Token", "a-token-that-ended");
        SimulateTestActivity list = openList();
        waitFor(list::isFinishing);
        // The list screen closes itself, and the screen it started is the login screen.
        assertEquals(LoginActivity.class.getName(), Papers.peek().getComponent().getClassName());
        // The cached user id comes back as the default given here, so the login was cleared.
        assertEquals("", CacheUtils.getString(RuntimeEnvironment.getApplication(), "User_Id", ""));
    }

    // With an empty 我的模考 still open, the user signs up for an exam in the full list.
    @Test
    public void signingUpWhileAnEmptyMyExamsScreenIsOpen() throws Exception {
        server("/__test/mock_exam_time?paperId=p2-mock-1&start_in=-60&duration=600&reset=1");
        // Exam 2 starts 259200 seconds, three days, ahead, so it stays out of reach for the whole
        // test.
        server("/__test/mock_exam_time?paperId=p2-mock-2&start_in=259200&reset=1");
        TestSupport.loggedInAsSeededStudent();
        SimulateTestActivity all = openList();
        waitFor(() -> all.findViewById(R.id.tv_simulateTest_myTest) != null);
        all.findViewById(R.id.tv_simulateTest_myTest).performClick();
        // The 我的模考 screen opens with nothing signed up, so its no-data view shows.
        SimulateTestActivity mine = Papers.next(SimulateTestActivity.class);
        waitFor(() -> mine.findViewById(R.id.rl_simulateTest_nodata) != null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_simulateTest_nodata).getVisibility());

        button(all, "全民模考第1期（行测）", "立即报名").performClick();
        // Called only to wait until the sign-up has turned the button to 进入考场.
        button(all, "全民模考第1期（行测）", "进入考场");
        // A second 我的模考 screen, started after the sign-up, lists the exam, while the first one,
        // opened while empty, stays open.
        all.findViewById(R.id.tv_simulateTest_myTest).performClick();          // 我的模考 again: the exam is there
        button(Papers.next(SimulateTestActivity.class), "全民模考第1期（行测）", "进入考场");
        assertFalse(mine.isFinishing());
    }
}
