/*
 * Drives the past-paper screens end to end under Robolectric as the seeded student. openPaper
 * builds the paper list, clicks one paper on the first tab and returns the started
 * TureTestActivity once its counter reads "1/N". submitFromCard submits through the answer card
 * and its confirm alert, then waits for the paper to finish. Answers go through Papers, which
 * clicks one option and then lets 200 ms of main-looper time run. Each test ends by checking the
 * SimulateReportActivity that was started. The second test opens the same paper twice, so the
 * answers left by the first run are what the second run is offered to restore.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.SimulateReportActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;

/** Past papers: the list by type, one paper taken with its clock and answer card, submitted, its report. */
@RunWith(RobolectricTestRunner.class)
public class PastPaperTest {

    /** Opens a paper of the 行测 tab of the list the exam tab opens; waits until all its questions are in. */
    static TureTestActivity openPaper(int child, int questions) throws Exception {
        TestSupport.loggedInAsSeededStudent();
        TureTestListActivity list = Robolectric.buildActivity(TureTestListActivity.class).setup().get();
        ViewPager tabs = list.findViewById(R.id.vp_commonTab_frag);
        waitFor(() -> Papers.page(tabs, 0).getView().findViewById(R.id.elv_tureSubject_list) != null);
        ExpandableListView papers = Papers.page(tabs, 0).getView().findViewById(R.id.elv_tureSubject_list);
        // The list's adapter must hold exactly two groups, and the paper is always taken from
        // group 0.
        assertEquals(2, papers.getExpandableListAdapter().getGroupCount());
        // Packs group 0 and the child index into a packed position, then turns it into the flat
        // row index that performItemClick expects.
        papers.performItemClick(null, papers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        TureTestActivity test = Papers.next(TureTestActivity.class);
        // The counter reaching "1/" plus the count is taken as the sign that all questions are in,
        // so openPaper(0, 7) waits for "1/7".
        waitFor(() -> test.findViewById(R.id.iv_tureTest_number) != null
                && ("1/" + questions).equals(((TextView) test.findViewById(R.id.iv_tureTest_number)).getText().toString()));
        return test;
    }

    /** Opens the answer card and submits, confirming the count of questions left undone. */
    static void submitFromCard(TureTestActivity test, int undone) throws Exception {
        test.findViewById(R.id.ll_test_card).performClick();
        Papers.latestDialog().findViewById(R.id.btn_answerCardDialog_commit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm text must name the undone count; with undone 4 it looks for "4道题没有做".
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains(undone + "道题没有做"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Callers take the next started screen only after the paper activity is finishing.
        waitFor(test::isFinishing);
    }

    @Test
    public void takeAPaperAndSeeItsReport() throws Exception {
        TureTestActivity test = openPaper(0, 7);
        ViewPager pager = test.findViewById(R.id.vp_tureTest);
        TextView clock = test.findViewById(R.id.tv_tureTest_time);
        // Each answer lets 200 ms pass, so the paper's own move to the next page happens before
        // the next click.
        Papers.answer(pager, 3);          // 1: 1982年, right; the paper moves on by itself
        Papers.answer(pager, 0);          // 2: 春节, wrong
        // Two answers starting from page 0 leave the pager on zero-based item 2, the third
        // question.
        assertEquals(2, pager.getCurrentItem());

        // pause: the clock stands still until the slider is pulled to the end
        test.findViewById(R.id.ll_test_pause).performClick();
        String paused = clock.getText().toString();
        // Three seconds of looper time pass while paused, and the clock text must stay the same.
        Papers.pass(3000);
        assertEquals(paused, clock.getText().toString());
        // The knob is dragged across its whole width, and the two seconds that follow must change
        // the clock.
        Papers.slide(Papers.latestDialog().findViewById(R.id.slideUnlockView));
        Papers.pass(2000);
        assertNotEquals(paused, clock.getText().toString());

        // the answer card jumps to the last question (资料分析); answering it shows no load error
        test.findViewById(R.id.ll_test_card).performClick();
        // The card's "7" cell must move the pager to zero-based item 6.
        Papers.clickText(Papers.latestDialog().findViewById(R.id.gv_answerCardDialog_list), "7");
        assertEquals(6, pager.getCurrentItem());
        Papers.answer(pager, 2);          // 7: 52%, right
        // No AlertDialog may have appeared up to this point, which covers a load error on the last
        // question.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Seven questions with three answered (1, 2 and 7) leave 4 undone.
        submitFromCard(test, 4);
        SimulateReportActivity report = Papers.next(SimulateReportActivity.class);
        // Score, report group count and total label are compared to fixed values from the seeded
        // data.
        assertEquals("29", ((TextView) report.findViewById(R.id.rv_report_score)).getText().toString());
        assertEquals(5, ((ExpandableListView) report.findViewById(R.id.elv_tureReport_list)).getExpandableListAdapter().getGroupCount());
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_report_total)).getText().toString());
    }

    @Test
    public void aPaperSavedHalfDoneIsResumed() throws Exception {
        TureTestActivity test = openPaper(1, 5);
        ViewPager pager = test.findViewById(R.id.vp_tureTest);
        View first = Papers.page(pager, 0).getView();
        // Question 1 takes two options, so both are clicked directly and 下一题 is tapped, because
        // Papers.answer clicks only one option and never taps next.
        first.findViewById(R.id.rl_radioSubject_answer1).performClick();   // 1 (不定项): 太阳能 + 风能, right
        first.findViewById(R.id.rl_radioSubject_answer3).performClick();
        first.findViewById(R.id.tv_radioSubject_next).performClick();
        Papers.pass(200);
        Papers.answer(pager, 1);                                                // 2: 不能把偶然当作必然, right
        // Leaving with back after two answers creates the half-done state the second open must
        // find.
        test.onBackPressed();
        waitFor(test::isFinishing);

        TureTestActivity again = openPaper(1, 5);
        // The reopened paper must ask about restoring the record, and the positive button accepts.
        AlertDialog recover = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你需要恢复答题记录吗？", ((TextView) recover.findViewById(android.R.id.message)).getText().toString());
        recover.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Papers.pass(100);
        // Two restored answers must put the paper on the third of its five questions.
        assertEquals("3/5", ((TextView) again.findViewById(R.id.iv_tureTest_number)).getText().toString());
        // Five questions minus the two restored answers leave 3 undone.
        submitFromCard(again, 3);
        SimulateReportActivity report = Papers.next(SimulateReportActivity.class);
        assertEquals("40", ((TextView) report.findViewById(R.id.rv_report_score)).getText().toString());
    }
}
