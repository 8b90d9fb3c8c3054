/*
 * Robolectric tests of the quick-test flow, checked against the server that TestSupport.server
 * queries. rightThisWeek reads the user's weekly right-answer count, so each test can compare the
 * count before and after a run. openQuickTest goes from the exam tab to QuickTestActivity and
 * waits until the paper and its pager exist. The tests cover the clock, the pause lock, the answer
 * card, scoring, sharing and the congratulation dialog. They also cover a submit with nothing
 * answered, an expired login and an empty paper.
 */
package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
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
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.dialog.CongratulationDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TestCompleteActivity;
import gwy.lorratix.subject.dialog.AnswerCardDialog;
import gwy.lorratix.subject.dialog.SubjectPauseDialog;

/** Quick test (快速出题) from the exam tab: a paper from the server's bank, answered, paused, submitted, scored. */
@RunWith(RobolectricTestRunner.class)
public class QuickTestTest {

    /**
     * Reads user 10001's right_num under user_rank. Callers read it before and after a run, and
     * the difference is how many answers the submit counted.
     */
    private static int rightThisWeek() throws Exception {
        return new JSONObject(TestSupport.server("/subject/user/home?userid=10001"))
                .getJSONObject("user_rank").getInt("right_num");
    }

    /**
     * Waiting for both tData and the pager means the paper has loaded and its pages exist. The
     * final 100 ms lets the first page lay out before any test clicks it.
     */
    private static QuickTestActivity openQuickTest() throws Exception {
        MainActivity main = Practice.examTab();
        main.findViewById(R.id.tv_exam_challenge).performClick();
        final QuickTestActivity test = Practice.next(QuickTestActivity.class);
        TestSupport.waitFor(() -> test.tData != null && test.vp_quickTest != null);
        Practice.pass(100);
        return test;
    }


    @Test
    public void quickTestIsTimedPausedSubmittedScoredAndShared() throws Exception {
        // Taken before the paper opens, so the last check sees only this run's change.
        int before = rightThisWeek();
        QuickTestActivity test = openQuickTest();
        assertEquals(10, test.tData.subjectList.size());
        TextView clock = test.findViewById(R.id.tv_quickTest_time);
        Practice.pass(3000);
        // The clock reads hh:mm:ss, so 3000 ms of run time shows as 00:00:03.
        assertEquals("00:00:03", clock.getText().toString());

        // pause: the clock stands still until the slider is pulled across
        test.findViewById(R.id.ll_test_pause).performClick();
        SubjectPauseDialog pause = test.subjectPauseDialog;
        assertTrue(pause.isShowing());
        Practice.pass(3000);
        // Another 3000 ms passed while paused, yet the clock still reads 00:00:03.
        assertEquals("00:00:03", clock.getText().toString());
        pause.onBackPressed();
        // The back key alone does not close the pause dialog.
        assertTrue(pause.isShowing());
        android.view.View slider = pause.findViewById(R.id.slideUnlockView);
        // Dragging from x = 5 to one pixel short of the slider's width pulls it fully across,
        // which closes the dialog and restarts the clock.
        Practice.drag(slider, 5, slider.getWidth() - 1);
        assertFalse(pause.isShowing());
        Practice.pass(2000);
        assertNotEquals("00:00:03", clock.getText().toString());

        // Going by the asserts, these three positions out of ten lead to a score of 07 and a
        // weekly gain of 7. Calling answerAll with no positions gives 10.
        Practice.answerAll(test, 0, 1, 2);
        // the answer card shows every question answered, and jumps to the one tapped
        Practice.latestDialog().dismiss();
        test.findViewById(R.id.ll_test_card).performClick();
        AnswerCardDialog card = (AnswerCardDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView cells = card.findViewById(R.id.gv_answerCardDialog_list);
        // Lets the RecyclerView lay out its cells, otherwise findViewHolderForAdapterPosition
        // would have no holder to return.
        Practice.pass(100);
        assertEquals(10, cells.getAdapter().getItemCount());
        cells.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_answerCardItem).performClick();
        // Tapping cell 2 moves the pager to page 2.
        assertEquals(2, test.vp_quickTest.getCurrentItem());
        test.findViewById(R.id.rl_infinityTest_commit).performClick();

        TestCompleteActivity result = Practice.submit();
        assertEquals("07", ((TextView) result.findViewById(R.id.tv_exam_predictScore)).getText().toString());
        assertEquals("10", ((TextView) result.findViewById(R.id.tv_testComplete_subNumber)).getText().toString());
        assertEquals(10, ((GridView) result.findViewById(R.id.gv_testComplete_list)).getAdapter().getCount());
        // The weekly right count rises by the same 7 the result screen shows.
        assertEquals(before + 7, rightThisWeek());

        result.findViewById(R.id.rl_testComplete_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share button opens a popup, and the QQ entry inside it reports success with a toast.
        share.getContentView().findViewById(R.id.btn_sharePop_qq).performClick();
        Practice.pass(100);
        assertTrue(Practice.toasts().contains("分享成功"));
    }

    @Test
    public void allRightIsCongratulated() throws Exception {
        int before = rightThisWeek();
        QuickTestActivity test = openQuickTest();
        Practice.answerAll(test);
        TestCompleteActivity result = Practice.submit();
        // Ten right out of ten shows as 10 and brings up the CongratulationDialog.
        assertEquals("10", ((TextView) result.findViewById(R.id.tv_exam_predictScore)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CongratulationDialog);
        assertEquals(before + 10, rightThisWeek());
    }

    @Test
    public void nothingAnsweredIsNotSubmitted() throws Exception {
        int before = rightThisWeek();
        // Section "01" yields a four-question paper, opened without going through the exam tab.
        QuickTestActivity test = Practice.topicPaper("01");
        assertEquals(4, test.tData.subjectList.size());
        test.findViewById(R.id.ll_test_card).performClick();
        Practice.pass(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_answerCardDialog_commit).performClick();
        // Committing from the answer card with nothing answered is refused with this toast.
        assertTrue(Practice.toasts().contains("一道题也不做就交卷真的好吗？"));
        ShadowDialog.getLatestDialog().dismiss();
        test.onBackPressed();
        assertTrue(test.isFinishing());
        // No submit happened, so the weekly count is unchanged.
        assertEquals(before, rightThisWeek());
    }

    @Test
    public void expiredLoginIsSentToTheLoginScreen() throws Exception {
        // Builds an 11-digit number from "139" and the first 8 digits of nanoTime, so each run
        // registers a new user.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        String password = "5f933566e6a228758725650790720349";
        TestSupport.server("/user/get/phone/verify_code?username=" + phone);
        // The verification code is read back from the server's test endpoint instead of from a
        // received SMS.
        String code = new JSONObject(TestSupport.server("/__test/sms?phone=" + phone)).getString("sms_code");
        TestSupport.server("/user/register/by_phone?username=" + phone + "&password=" + password + "&verify_code=" + code);
        JSONObject user = new JSONObject(TestSupport.server("/user/login?username=" + phone + "&password=" + password))
                .getJSONObject("result").getJSONObject("userinfo");
        Practice.loggedIn();
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "User_Id", user.getString("user_id"));
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "Token", user.getString("token"));
        // Expires this user's token on the server after it was cached, so the next request the app
        // makes is refused.
        TestSupport.server("/__test/expire?user_id=" + user.getString("user_id"));

        final QuickTestActivity test = Robolectric.buildActivity(QuickTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuickTestActivity.class)
                        .putExtra("paperTypeId", "201607301639232601224301")).setup().get();
        // The activity is built directly with a paper type id. Its load fails on the expired
        // token, and the activity finishes itself.
        TestSupport.waitFor(test::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Besides opening LoginActivity, the app clears the cached Login_State.
        assertFalse(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Login_State", false));
    }

    @Test
    public void emptyPaperClosesTheScreen() throws Exception {
        // Section "0099" returns a paper with no questions. Loading that paper closes the screen.
        QuickTestActivity test = Practice.topicPaper("0099");
        assertTrue(test.tData.subjectList.isEmpty());
        assertTrue(test.isFinishing());
    }
}
