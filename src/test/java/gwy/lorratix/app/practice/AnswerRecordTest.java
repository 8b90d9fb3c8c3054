package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.record.TestRecordManager;

/** Answers kept while practising (record/ TestRecordManager, its SQLite db) and restored when the paper is opened again. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRecordTest {

    /** A past paper as its list row opens it. */
    private static TureTestActivity openPaper() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TureTestActivity.class);
        intent.putExtra("title", "真题");
        intent.putExtra("paperName", "2023年公务员考试行测真题（样卷一）");
        intent.putExtra("paperId", "paper-2023-01");
        intent.putExtra("subjectNum", "10");
        final TureTestActivity paper = Robolectric.buildActivity(TureTestActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> paper.tData != null && paper.tData.result.examDetailInfo.size() == 10);
        Practice.pass(100);
        return paper;
    }

    /** The record db outlives a test (its manager is process-wide): leave no saved paper for later tests. */
    @After
    public void forgetThePaper() {
        TestRecordManager records = TestRecordManager.getManager(RuntimeEnvironment.getApplication());
        records.deleteAnswerCardById("10001", "paper-2023-01");
        records.deletePaper("paper-2023-01", "10001");
    }

    @Test
    public void halfDonePaperIsRestoredWhenOpenedAgain() throws Exception {
        Practice.loggedIn();
        final TureTestActivity first = openPaper();
        String[] chosen = new String[3];
        for (int i = 0; i < 3; i++) {
            SubjectInfo s = first.tData.result.examDetailInfo.get(i);
            chosen[i] = i == 1 ? Practice.wrong(s) : s.correctItem;
            Practice.answer(first, s, chosen[i]);
        }
        first.onBackPressed();
        TestSupport.waitFor(first::isFinishing);

        final TureTestActivity again = openPaper();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Practice.pass(100);
        for (int i = 0; i < 3; i++) {
            assertEquals(chosen[i], String.join(",", again.answerCard.answerInfo.get(i).choseAnswers));
        }
        assertTrue(again.answerCard.answerInfo.get(3).choseAnswers.isEmpty());
        assertEquals(3, ((ViewPager) again.findViewById(R.id.vp_tureTest)).getCurrentItem());
    }
}
