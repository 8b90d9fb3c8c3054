/*
 * Robolectric test of the weekly rank. The screen is opened from the exam tab, and its list is
 * compared with the server's first page of the week rank for user 10001. It checks the row count,
 * the user's own rank, and the row for user 10002: its name and its 1-based rank label. Tapping
 * that row opens UserSpaceActivity, whose name and level are checked against the server's user
 * detail.
 */
package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.WeeklyRankActivity;
import gwy.lorratix.subject.activity.UserSpaceActivity;

/** The weekly rank from the exam tab, and a ranked user's space. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyRankTest {

    /**
     * Reads the text of the TextView with this id under v. A missing view or one that is not a
     * TextView fails the test with an exception.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyRankListsTheUsersAndOpensTheirSpace() throws Exception {
        Practice.examTab().findViewById(R.id.rl_exam_rankList).performClick();
        final WeeklyRankActivity rank = Practice.next(WeeklyRankActivity.class);
        // The list is filled after an asynchronous load, so the test waits for both the view and
        // its adapter.
        TestSupport.waitFor(() -> rank.findViewById(R.id.rl_rank_user) != null
                && ((RecyclerView) rank.findViewById(R.id.rl_rank_user)).getAdapter() != null);
        final RecyclerView list = rank.findViewById(R.id.rl_rank_user);
        Practice.pass(100);
        // Page 1 with page_count 30 is fetched, so the row count compared is that page's.
        JSONObject week = new JSONObject(TestSupport.server("/user/subjects/week/rank?user_id=10001&page=1&page_count=30"));
        JSONArray rows = week.getJSONArray("rank_list");
        assertEquals(rows.length(), list.getAdapter().getItemCount());
        assertEquals(week.getJSONObject("user_rank").getString("rank"), text(rank.getWindow().getDecorView(), R.id.tv_rank_number));

        int teacher = -1;
        // If user 10002 appears more than once, the last match is kept.
        for (int i = 0; i < rows.length(); i++) {
            if ("10002".equals(rows.getJSONObject(i).getString("user_id"))) {
                teacher = i;
            }
        }
        View row = list.findViewHolderForAdapterPosition(teacher).itemView;
        assertEquals("李老师", text(row, R.id.tv_user_name));
        // The rank label counts from 1, so adapter position 0 shows 第1名.
        assertEquals("第" + (teacher + 1) + "名", text(row, R.id.tv_my_rank_num));
        row.performClick();
        final UserSpaceActivity space = Practice.next(UserSpaceActivity.class);
        TestSupport.waitFor(() -> space.tData != null);
        Practice.pass(100);
        // The user space is opened with the tapped row's user id.
        assertEquals("10002", space.getIntent().getStringExtra("userid"));
        assertEquals("李老师", text(space.getWindow().getDecorView(), R.id.tv_userSpace_name));
        JSONObject detail = new JSONObject(TestSupport.server("/subject/user/detail?userid=10002"));
        // The level name shown is compared with the level name in the server's user detail.
        assertEquals(detail.getJSONObject("user").getJSONObject("level").getString("name"),
                text(space.getWindow().getDecorView(), R.id.tv_userSpace_level));
    }
}
