/*
 * Opens My Orders (listType 10001) and checks a paid order's title, state, amounts, payment type
 * and tracking number, plus its two latest express stations. It also checks that an order with no
 * shipping and no voucher hides those sections. Rows are found with MineLists.rowWith by the order
 * number they show.
 */
package gwy.lorratix.app.mine;

import static gwy.lorratix.app.mine.MineLists.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;

/** My orders (10001): each paid order with its amounts, and the last two express traces of a shipped one. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void ordersShowAmountsAndTheLastTwoTraces() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        RecyclerView list = MineLists.open("我的订单", 10001);
        View order = MineLists.rowWith(list, "WL20240301100001");
        assertEquals("常识判断专项课", text(order, R.id.tv_orderInfo_title));
        assertEquals("已完成", text(order, R.id.tv_orderInfo_state));
        // The amounts add up: 99.0 − 10.0 voucher − 5.0 balance = 84.0 paid.
        assertEquals("¥99.0", text(order, R.id.tv_orderInfo_price));
        assertEquals("-¥10.0", text(order, R.id.tv_orderInfo_tikect));
        assertEquals("-¥5.0", text(order, R.id.tv_orderInfo_balance));
        assertEquals("84.0", text(order, R.id.tv_orderInfo_payNum));
        assertEquals("支付宝支付", text(order, R.id.tv_orderInfo_payType));
        assertEquals("SF1234567890", text(order, R.id.tv_orderInfo_expressId));
        // Each express item's first child holds the station text, and station reads it.
        assertEquals("已签收，签收人：王同学", station(order, R.id.eiv_orderInfo_express1));
        assertEquals("快件已到达北京海淀营业部", station(order, R.id.eiv_orderInfo_express2));

        View noShipping = MineLists.rowWith(list, "WL20240215090001");
        assertEquals("已完成", text(noShipping, R.id.tv_orderInfo_state));
        // An order with nothing shipped and no voucher hides both the express layout and the
        // voucher row.
        assertEquals(View.GONE, noShipping.findViewById(R.id.ll_orderInfo_expressLayout).getVisibility());
        assertEquals(View.GONE, noShipping.findViewById(R.id.rl_orderInfo_tikect).getVisibility());
    }

    private static String station(View order, int id) {
        return ((TextView) ((ViewGroup) order.findViewById(id)).getChildAt(0)).getText().toString();
    }
}
