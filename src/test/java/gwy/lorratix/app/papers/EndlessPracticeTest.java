/*
 * Exercises endless practice against the test server, once the question pager holds its 20
 * questions. Options are chosen by index through Papers.answer. A right answer moves on after a
 * short pass of time, while a wrong one keeps its analysis open until next is tapped. The back
 * button ends the session and starts the analysis report. The first test checks the counters and
 * the report after two answers, and the second after a run of ten.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.EndlessAnalysisActivity;
import gwy.lorratix.subject.activity.EndlessQuestionsActivity;

/** Endless practice: each answer is judged at once, more questions keep coming, leaving shows the report. */
@RunWith(RobolectricTestRunner.class)
public class EndlessPracticeTest {

    /**
     * The cast fails at once if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void practiseEndlesslyAndSeeTheReport() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        EndlessQuestionsActivity endless = Robolectric.buildActivity(EndlessQuestionsActivity.class).setup().get();
        // Answering starts only once the pager has been created and holds all 20 questions.
        waitFor(() -> endless.findViewById(R.id.endless_vp) != null
                && ((ViewPager) endless.findViewById(R.id.endless_vp)).getAdapter().getCount() == 20);
        ViewPager pager = endless.findViewById(R.id.endless_vp);

        Papers.answer(pager, 3);                                   // 1: 1982年, right: on to the next one
        // Time is let pass so that the move to the next question after a right answer has happened
        // before the pager and the right counter are checked.
        Papers.pass(600);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("1", text(endless.getWindow().getDecorView(), R.id.tv_test_right_count));
        Papers.answer(pager, 0);                                   // 2: 春节, wrong: the analysis stays open
        // The pager stays on the second page because its answer was wrong, so that page's view
        // shows the tips and the open analysis.
        View second = Papers.page(pager, 1).getView();
        assertEquals("答案错误", text(second, R.id.tv_radioSubject_tips));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_endlesson_analysis).getVisibility());
        assertEquals("1", text(endless.getWindow().getDecorView(), R.id.tv_test_wrong_count));
        // After a wrong answer only this button advances. The short pass lets the pager reach
        // index 2 before it is checked.
        second.findViewById(R.id.tv_next).performClick();
        Papers.pass(100);
        assertEquals(2, pager.getCurrentItem());

        endless.findViewById(R.id.rl_infinityTest_back).performClick();
        waitFor(endless::isFinishing);
        EndlessAnalysisActivity report = Papers.next(EndlessAnalysisActivity.class);
        waitFor(() -> report.findViewById(R.id.tv_testComplete_subNumber) != null);
        // Two questions were answered, so the report counts 2. The third question, on screen when
        // leaving, was never answered.
        assertEquals("2", text(report.getWindow().getDecorView(), R.id.tv_testComplete_subNumber));
        assertEquals("1", text(report.getWindow().getDecorView(), R.id.tv_exam_predictScore));
        ExpandableListView sections = report.findViewById(R.id.elv_tureReport_list);
        // One group in the report's section list for the two answers given.
        assertEquals(1, sections.getExpandableListAdapter().getGroupCount());
    }

    // The user answers ten questions (the tenth "next" sends them as one batch), then leaves at once.
    @Test
    public void leaveRightAfterABatchOfTenAndSeeTheReport() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        EndlessQuestionsActivity endless = Robolectric.buildActivity(EndlessQuestionsActivity.class).setup().get();
        waitFor(() -> endless.findViewById(R.id.endless_vp) != null
                && ((ViewPager) endless.findViewById(R.id.endless_vp)).getAdapter().getCount() == 20);
        ViewPager pager = endless.findViewById(R.id.endless_vp);
        // Ten rounds, each ending with the pager on a new question, whether the answer was right
        // or wrong.
        for (int i = 0; i < 10; i++) {                         // always A; the multiple-choice one is sent with 下一题
            // The page on screen is captured before answering, because answering can move the
            // pager and the checks below must read this same page.
            View page = Papers.page(pager, pager.getCurrentItem()).getView();
            Papers.answer(pager, 0);
            // A visible 下一题 marks a question that needs it to submit the choice. Without the tap,
            // that question would stay unanswered and the loop would fall out of step.
            if (page.findViewById(R.id.tv_radioSubject_next).getVisibility() == View.VISIBLE) {
                page.findViewById(R.id.tv_radioSubject_next).performClick();
            }
            Papers.pass(600);
            // The tips text on the captured page decides the branch. A wrong answer leaves the
            // page in place until next is tapped.
            if ("答案错误".equals(text(page, R.id.tv_radioSubject_tips))) {
                page.findViewById(R.id.tv_next).performClick();  // wrong: the analysis stays until "next"
                Papers.pass(100);
            }
        }
        // Ten answers leave this counter at 11, one past the number answered.
        assertEquals("11", text(endless.getWindow().getDecorView(), R.id.tv_test_count));

        endless.findViewById(R.id.rl_infinityTest_back).performClick();
        waitFor(endless::isFinishing);
        EndlessAnalysisActivity report = Papers.next(EndlessAnalysisActivity.class);
        waitFor(() -> report.findViewById(R.id.tv_testComplete_subNumber) != null);
        // Leaving right after the tenth answer's batch is sent, the report still counts all ten.
        assertEquals("10", text(report.getWindow().getDecorView(), R.id.tv_testComplete_subNumber));
    }
}
