/*
 * Opens the usable voucher list (100017) and checks one voucher's value, minimum spend and expiry
 * text, then taps the list's footer to reach the expired list (100018) and checks its single
 * entry.
 */
package gwy.lorratix.app.mine;

import static gwy.lorratix.app.mine.MineLists.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;

/** My vouchers (100017) with the footer to the expired ones (100018). */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    @Test
    public void usableVouchersAndTheExpiredOnes() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        RecyclerView usable = MineLists.open("我的卡券", 100017);
        View voucher = MineLists.rowWith(usable, "满百减二十");
        assertEquals("¥20", text(voucher, R.id.tv_voucher_value));
        assertEquals("满100元可用", text(voucher, R.id.tv_voucher_min_value));
        assertEquals("有效期至2099-12-31 23:59:59", text(voucher, R.id.tv_valid_time));

        // The footer is the adapter's last item, so its position is getItemCount() - 1; for
        // example, with 4 items it is position 3.
        View footer = MineLists.row(usable, usable.getAdapter().getItemCount() - 1);
        footer.findViewById(R.id.tv_voucher_footer).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The footer starts the next screen with list type 100018; that intent's title extra is
        // reused below to open the same list.
        assertEquals(100018, next.getIntExtra("listType", 0));

        RecyclerView expired = MineLists.open(next.getStringExtra("title"), 100018);
        // The expired list holds exactly one adapter item in all, the voucher checked next.
        assertEquals(1, expired.getAdapter().getItemCount());
        assertEquals("春季代金券", text(MineLists.row(expired, 0), R.id.tv_voucher_title));
    }
}
