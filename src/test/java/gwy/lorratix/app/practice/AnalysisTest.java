/*
 * Drives the practice flow end to end under Robolectric: a paper is opened through the Practice
 * helpers, answered and submitted, and then the analysis is opened from the result screen. Each
 * test then checks the analysis ViewPager. shownPage is the shared step that waits for the
 * server's analysis to be bound before any page text is read, so tests call it before asserting on
 * page content. The three tests cover the wrong-only analysis with its answer card, swiping back
 * and past the last page, and rebuilding the activity.
 */
package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TestCompleteActivity;
import gwy.lorratix.subject.bean.SubjectInfo;

/** Analysis of a finished paper: each question with the user's answer, the key and the explanation from the server. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /**
     * Casts the found view to TextView, so an id that names a missing view or a view of another
     * type fails the test with an exception instead of a wrong value.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The analysis page shown, once the server's analysis has filled it. */
    private static View shownPage(final AnalysisActivity analysis) throws Exception {
        // ViewPager keeps neighbouring pages as children, so getCurrentItem cannot give the
        // visible page; it is found by geometry instead.
        final ViewPager pager = analysis.vp_analysis;
        TestSupport.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                // A child whose left edge minus the pager's scroll offset is zero is the one on
                // screen, and a non-empty correct-answer text shows the server's analysis has been
                // bound to it.
                if (v.getLeft() - pager.getScrollX() == 0 && text(v, R.id.tv_analysis_tureItem).length() > 0) {
                    return true;
                }
            }
            return false;
        });
        // Repeats the same geometric test once the wait has passed to return that child; the
        // AssertionError below is reached only if no child sits at offset zero any more.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() - pager.getScrollX() == 0) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void wrongOnlyAnalysisStartsAtTheFirstWrongQuestion() throws Exception {
        QuickTestActivity test = Practice.topicPaper("04");
        SubjectInfo firstWrong = test.tData.subjectList.get(2);
        String wrongAnswer = Practice.wrong(firstWrong);
        // The assertions below expect exactly two wrong questions, the ones at indices 2 and 3,
        // shown as 第3题 and 第4题.
        Practice.answerAll(test, 2, 3);
        TestCompleteActivity result = Practice.submit();

        result.findViewById(R.id.btn_testComplete_errorAnalysis).performClick();
        AnalysisActivity wrongOnly = Practice.next(AnalysisActivity.class);
        // subjectIds holds only the wrong questions, so the wrong-only pager has two pages.
        assertEquals(2, wrongOnly.subjectIds.size());
        assertEquals("第3题", ((TextView) wrongOnly.findViewById(R.id.iv_analysis_number)).getText().toString());
        View page = shownPage(wrongOnly);
        assertEquals(firstWrong.subjectDes, text(page, R.id.tv_analysis_title));
        assertEquals(wrongAnswer, text(page, R.id.tv_analysis_errorItem));
        // The key is shown with ", " where the data has ",", so "A,C" is expected as "A, C".
        assertEquals(firstWrong.correctItem.replace(",", ", "), text(page, R.id.tv_analysis_tureItem));
        assertTrue(text(page, R.id.tv_endless_answer_desc).length() > 0);

        // the answer card lists the wrong questions by number and turns to the one tapped
        wrongOnly.findViewById(R.id.ll_test_card).performClick();
        // Gives the card dialog time to lay out its grid, so view holders exist before they are
        // looked up.
        Practice.pass(100);
        RecyclerView cells = wrongOnly.analysisCardDialog.findViewById(R.id.gv_analysisDialog_list);
        // Adapter position 1 is the second wrong question, and its label is "4" because the card
        // numbers questions by their place in the paper, not in the wrong list.
        View fourth = cells.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_answerCardItem);
        assertEquals("4", ((TextView) fourth).getText().toString());
        fourth.performClick();
        // The pager index is 1, its place among the wrong questions, while the header shows the
        // paper number 第4题.
        assertEquals(1, wrongOnly.vp_analysis.getCurrentItem());
        assertEquals("第4题", ((TextView) wrongOnly.findViewById(R.id.iv_analysis_number)).getText().toString());
    }

    @Test
    public void lastPageLetsTheUserGoBackAndClosesOnASwipePastIt() throws Exception {
        QuickTestActivity test = Practice.topicPaper("0301");
        Practice.answerAll(test, 0);
        TestCompleteActivity result = Practice.submit();
        result.findViewById(R.id.btn_testComplete_analysis).performClick();
        AnalysisActivity all = Practice.next(AnalysisActivity.class);
        ViewPager pager = all.vp_analysis;
        int last = pager.getAdapter().getCount() - 1;
        // Jumps without smooth scrolling; the pause lets the pager settle and gives it a width
        // before the drags are sized from it.
        pager.setCurrentItem(last, false);
        Practice.pass(100);
        float w = pager.getWidth();
        // A drag from 20% to 80% of the width moves back one page.
        Practice.drag(pager, w * 0.2f, w * 0.8f);
        assertEquals(last - 1, pager.getCurrentItem());
        assertFalse(all.isFinishing());
        Practice.drag(pager, w * 0.8f, w * 0.2f);
        assertEquals(last, pager.getCurrentItem());
        assertFalse(all.isFinishing());
        // A second forward drag starting on the last page has no next page to reach, and it
        // finishes the activity.
        Practice.drag(pager, w * 0.8f, w * 0.2f);
        assertTrue(all.isFinishing());
    }

    // The phone is turned while the analysis is open: the screen is built again.
    @Test
    public void theAnalysisStaysAfterTheScreenIsRebuilt() throws Exception {
        QuickTestActivity test = Practice.topicPaper("0301");
        Practice.answerAll(test, 0);
        TestCompleteActivity result = Practice.submit();
        result.findViewById(R.id.btn_testComplete_analysis).performClick();
        // The started intent is taken directly, so the test builds and holds the
        // ActivityController itself, which is what recreate needs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AnalysisActivity> screen = Robolectric.buildActivity(AnalysisActivity.class, intent).setup();
        String explanation = text(shownPage(screen.get()), R.id.tv_endless_answer_desc);
        // Destroys and rebuilds the activity; shownPage then waits again for the new instance to
        // bind its page.
        screen.recreate();
        assertEquals(explanation, text(shownPage(screen.get()), R.id.tv_endless_answer_desc));
    }
}
