/*
 * Drives the answer-card screen end to end against the test server. The seeded student picks a
 * past paper from the list, and the bottom answer bar and the paper's name then appear. Three
 * options are tapped in turn, and submitting closes the screen and starts the result report. Each
 * waitFor keeps the next step from running before the server's data is on screen.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.AnswerCardInputActivity;
import gwy.lorratix.subject.activity.SimulateReportActivity;

/** Answer-card input: the answers of a paper done on paper are typed in, submitted and scored. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardInputTest {

    @Test
    public void enterTheAnswersOfAPaperAndSeeTheResult() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        AnswerCardInputActivity input = Robolectric.buildActivity(AnswerCardInputActivity.class).setup().get();
        // The list is looked up only after this wait. Until it exists the lookup returns null, and
        // the row search below would fail.
        waitFor(() -> input.findViewById(R.id.rv_answerCardInput_list) != null);
        RecyclerView list = input.findViewById(R.id.rv_answerCardInput_list);
        Papers.row(list, "2017年北京市公务员考试行测真题").findViewById(R.id.tv_tureSubjectInfo_title).performClick();
        waitFor(() -> input.findViewById(R.id.ll_answerCardInput_bottom).getVisibility() == View.VISIBLE);
        assertEquals("2017年北京市公务员考试行测真题",
                ((TextView) input.findViewById(R.id.tv_answerCardInput_papaerName)).getText().toString());
        // The chosen paper gives five rows, though only three answers are entered below.
        assertEquals(5, list.getAdapter().getItemCount());

        // The trailing notes tie each tap to a question number. Reordering these taps changes
        // which option lands on which question, and so changes the score asserted at the end.
        input.findViewById(R.id.rl_answerCardInput_c).performClick();   // 1: 重阳节, right
        input.findViewById(R.id.rl_answerCardInput_b).performClick();   // 2: 不能把偶然当作必然, right
        input.findViewById(R.id.rl_answerCardInput_a).performClick();   // 3: 5 hours, wrong
        input.findViewById(R.id.tv_answerCardInput_commit).performClick();
        waitFor(input::isFinishing);

        SimulateReportActivity report = Papers.next(SimulateReportActivity.class);
        assertEquals("真题结果报告", ((TextView) report.findViewById(R.id.tv_report_title)).getText().toString());
        // 40 matches the two right answers at 20 points each, with the wrong third adding nothing.
        assertEquals("40", ((TextView) report.findViewById(R.id.rv_report_score)).getText().toString());
    }
}
