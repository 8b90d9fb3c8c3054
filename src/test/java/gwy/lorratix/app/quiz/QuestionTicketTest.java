/*
 * Robolectric test of question tickets. Quiz.tickets turns pay_answer on and gives student 10001
 * zero tickets. Asking a 面试 question is then refused with a toast, and the ask screen stays open.
 * The QuestionTicketDialog fragment that appears sells tickets. Tapping the 提问券5张 row starts
 * PayActivity, and the test checks that intent's extras and that the server has no ticket or
 * question yet. Building PayActivity from that intent and paying with a SUCCESS result brings the
 * ask screen's ticket count to 6.
 */
package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.beecloud.BCPay;
import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.dialog.QuestionTicketDialog;
import gwy.lorratix.quiz.activity.ReleaseActivity;

/** With the pay_answer switch on, a student without tickets cannot ask; the ticket dialog sells tickets through PayActivity, and bought ones count. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTicketTest {

    @Test
    public void noTicketsLeftOpensTheTicketDialog() throws Exception {
        Quiz.tickets(1, 0);
        Quiz.qaTab().findViewById(R.id.btn_answer_commit).performClick();
        final ReleaseActivity ask = Quiz.next(ReleaseActivity.class);
        // The category chips may need scrolling, so waitScrollTo finds the 面试 text before it is
        // tapped.
        Quiz.waitScrollTo(ask.getWindow().getDecorView(), "面试").performClick();
        assertEquals("0", ((TextView) ask.findViewById(R.id.tv_release_ticNum)).getText().toString());
        // With a count of 0, the tip view is shown.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_realese_tip).getVisibility());
        ((EditText) ask.findViewById(R.id.et_release_content)).setText("没有提问券还能提问吗？");
        ask.findViewById(R.id.rl_release_commit).performClick();
        assertEquals("您的提问券已用完，请先购买", Quiz.toast());
        // The refused ask leaves the screen open with its typed content.
        assertFalse(ask.isFinishing());

        // the ticket dialog lists what can be bought; a tap hands the purchase to PayActivity
        TestSupport.waitFor(() -> dialog(ask) != null && dialog(ask).getView() != null);
        final View tickets = dialog(ask).getView();
        assertEquals("0", ((TextView) tickets.findViewById(R.id.tv_questionTic_ticNum)).getText().toString());
        Quiz.row(Quiz.waitText(() -> tickets, "提问券5张"), R.id.ll_quesTicListItem_layout).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isTicket", false));
        // The row titled 提问券5张 carries ticketNumber 6, id "2" and price "5.0".
        assertEquals(6, pay.getIntExtra("ticketNumber", 0));
        assertEquals("2", pay.getStringExtra("id"));
        assertEquals("5.0", pay.getStringExtra("price"));
        // nothing was asked and (unpaid) no ticket was added
        assertTrue(TestSupport.server("/api/question_coupon/num?user_id=10001").contains("\"totalCouponNum\": 0"));
        assertFalse(TestSupport.server("/api/bskgk/v2/question/my_question_new?userid=10001&pageSize=50").contains("没有提问券还能提问吗"));

        // paid (the test lets the billing stand-in succeed): the ask screen counts the six tickets bought
        final PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        TestSupport.waitFor(() -> payScreen.findViewById(R.id.tv_pay_title) != null
                && "提问券5张".equals(((TextView) payScreen.findViewById(R.id.tv_pay_title)).getText().toString()));
        payScreen.findViewById(R.id.ll_pay_aliPay).performClick();
        // Set after choosing the pay method and before the pay tap, so that payment gets the
        // SUCCESS result.
        BCPay.setNextPaymentResultForTest("SUCCESS");
        payScreen.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(payScreen::isFinishing);
        // The ask screen updates its count to 6 after payment, with no reload triggered by the
        // test.
        TestSupport.waitFor(() -> "6".equals(((TextView) ask.findViewById(R.id.tv_release_ticNum)).getText().toString()));
    }

    /**
     * Scans the activity's fragments for the ticket dialog. It returns null until the dialog has
     * been added.
     */
    private static Fragment dialog(ReleaseActivity ask) {
        for (Fragment f : ask.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionTicketDialog) {
                return f;
            }
        }
        return null;
    }
}
