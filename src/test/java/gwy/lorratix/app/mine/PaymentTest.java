/*
 * Drives PayActivity for courses the seeded student has not bought, using the pay server and the
 * BCPay test hooks. Each test builds the screen through pay, which logs in and waits for the
 * course title. The test then pays by address plus BeeCloud, by balance or by voucher, or lets the
 * payment fail. Success is judged by result code 11001, by the order that paidOrder finds on the
 * server, and by the balance or voucher list the server reports.
 */
package gwy.lorratix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;
import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.activity.VoucherActivity;

/** Paying for a course (PayActivity) against the pay server and the BeeCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** PayActivity as a course row starts it for a course not bought yet. */
    private static PayActivity pay(String courseId) throws Exception {
        // Logs in each time, because the balance test also builds MainActivity with the same login
        // before calling this.
        TestSupport.loggedInAsSeededStudent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("id", courseId);
        // isSubscribed 0 marks the course as not bought.
        intent.putExtra("isSubscribed", 0);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        MineLists.shown(pay, R.id.tv_pay_title);
        return pay;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user's paid order of a course, from the order list the server keeps (null when none). */
    private static JSONObject paidOrder(String courseName) throws Exception {
        // Only the first 50 orders are scanned, and null means no order for that course name.
        JSONArray orders = new JSONObject(TestSupport.server("/api/bskgk/v3/user/orders?userid=10001&pageSize=50"))
                .getJSONArray("myOrderList");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("course_name").equals(courseName)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Tapping a level opens a popup whose content is a ListView, and the item at position is then
     * clicked in it.
     */
    private static void pick(TextView level, int position) throws Exception {
        level.performClick();
        ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        areas.performItemClick(null, position, position);
    }

    @Test
    public void addressThenBeeCloudPaysTheFullPriceInFen() throws Exception {
        final PayActivity pay = pay("c6");
        assertEquals("行测冲刺班（含纸质讲义）", text(pay, R.id.tv_pay_title));
        assertEquals("尚未填写地址信息", text(pay, R.id.tv_pay_adress));
        assertFalse(pay.findViewById(R.id.btn_pay_pay).isEnabled());

        pay.findViewById(R.id.rl_expressInfo_view).performClick();
        final Dialog address = ShadowDialog.getLatestDialog();
        final TextView county = (TextView) address.findViewById(R.id.tv_addressPop_county);
        // The address dialog loads its default county, 东城区, before any choice is made.
        TestSupport.waitFor(() -> "东城区".equals(county.getText().toString()));
        address.findViewById(R.id.tv_address_commit).performClick();
        // Committing with an empty phone keeps the dialog open, sets an error on the phone field
        // and leaves the pay button disabled.
        assertTrue(address.isShowing());
        assertEquals("手机号码不能为空！", ((EditText) address.findViewById(R.id.et_addressPop_phone)).getError().toString());
        assertFalse(pay.findViewById(R.id.btn_pay_pay).isEnabled());

        // Each pick reloads the lower levels. Province 1 gives 荔湾区, city 1 gives 福田区, and county 1
        // makes 南山区, as the address shows.
        pick((TextView) address.findViewById(R.id.tv_addressPop_province), 1);
        TestSupport.waitFor(() -> "荔湾区".equals(county.getText().toString()));
        pick((TextView) address.findViewById(R.id.tv_addressPop_city), 1);
        TestSupport.waitFor(() -> "福田区".equals(county.getText().toString()));
        pick(county, 1);
        ((EditText) address.findViewById(R.id.et_addressPop_name)).setText("王同学");
        ((EditText) address.findViewById(R.id.et_addressPop_phone)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_addressPop_address)).setText("科技园1号");
        address.findViewById(R.id.tv_address_commit).performClick();
        assertFalse(address.isShowing());
        assertEquals("广东省 深圳市 南山区 科技园1号", text(pay, R.id.tv_pay_adress));
        assertTrue(pay.findViewById(R.id.btn_pay_pay).isEnabled());

        pay.findViewById(R.id.ll_pay_aliPay).performClick();
        // The result is set before the pay click, so that click's BeeCloud payment answers
        // SUCCESS.
        BCPay.setNextPaymentResultForTest("SUCCESS");
        pay.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(11001, shadowOf(pay).getResultIntent().getIntExtra("pay_lesson_result_key", 0));
        JSONObject order = paidOrder("行测冲刺班（含纸质讲义）");
        // c6 has no balance or voucher applied, so the server records the full 39.8 with the
        // entered address.
        assertEquals(39.8, order.getDouble("final_fee"), 0.001);
        assertEquals("广东省 深圳市 南山区 科技园1号", order.getString("contactAddress"));
    }

    @Test
    public void balanceCoveringThePricePaysAndRefreshesTheMineTab() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(4);
        final TextView balance = MineLists.shown(main, R.id.tv_my_balance);
        // Drops the leading ¥ to keep the plain number.
        final String before = balance.getText().toString().substring(1);

        final PayActivity pay = pay("c5");
        pay.findViewById(R.id.sv_pay_use_balance).performClick();
        // Turning on the balance covers all of c5, so nothing is left to pay.
        assertEquals("确认支付 ¥0.0", text(pay, R.id.btn_pay_pay));
        pay.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(11001, shadowOf(pay).getResultIntent().getIntExtra("pay_lesson_result_key", 0));

        // BigDecimal keeps the scale, so a balance of 100.00 becomes ¥80.10 after the 19.90 price
        // is taken off.
        final String after = "¥" + new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("19.90"));
        TestSupport.waitFor(() -> after.equals(balance.getText().toString()));
    }

    @Test
    public void voucherLargerThanThePriceLeavesNothingToPay() throws Exception {
        final PayActivity pay = pay("c5");
        // c5 has a usable voucher before any is chosen.
        assertEquals("有可用代金劵", text(pay, R.id.tv_current_coupon));
        pay.findViewById(R.id.ll_user_coupon).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivity();
        final VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class, choose).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        TestSupport.waitFor(() -> (list[0] = (RecyclerView) vouchers.findViewById(R.id.rv_voucher_content)) != null
                && list[0].getAdapter() != null);
        MineLists.rowWith(list[0], "申论专享券").performClick();
        assertEquals(View.VISIBLE, MineLists.rowWith(list[0], "申论专享券").findViewById(R.id.iv_voucher_choice).getVisibility());
        // A 50-yuan voucher is larger than c5's price, so the amount to pay drops to 0.0.
        assertEquals("已选择50元代金劵", text(pay, R.id.tv_current_coupon));
        assertEquals("确认支付 ¥0.0", text(pay, R.id.btn_pay_pay));

        pay.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(11001, shadowOf(pay).getResultIntent().getIntExtra("pay_lesson_result_key", 0));
        // Once used, the voucher no longer appears among the vouchers listed with voucherStatus=1.
        assertFalse(TestSupport.server("/api/user/voucher?user_id=10001&voucherStatus=1").contains("申论专享券"));
    }

    @Test
    public void theStandInsUnpaidAnswerLeavesTheOrderUnpaid() throws Exception {
        final PayActivity pay = pay("c7");
        // The balance row is hidden for c7.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_user_balance).getVisibility());
        pay.findViewById(R.id.ll_pay_aliPay).performClick();
        // No result is set with setNextPaymentResultForTest before this click. The screen must
        // then show 支付失败, stay open and record no order.
        pay.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(null, paidOrder("面试技巧课"));
    }
}
