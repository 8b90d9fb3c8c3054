/*
 * Checks the Mine tab's wrong-answer book and collections against the seeded server as the seeded
 * student. mineTab opens MainActivity on tab 4 and waits for its buttons. list waits for a page's
 * RecyclerView to get an adapter. wrongCount switches the book to 数量关系 and reads Q08's wrong count
 * from its row. The first test practises, answers Q08 wrongly and collects it, checks that the
 * count rose by one, then un-collects it. The second test checks that a late reply for another
 * type leaves the open practice with its questions.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.server;
import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.mine.activity.ErrorSubjectListActivity;
import gwy.lorratix.mine.activity.SubjectCollectionActivity;
import gwy.lorratix.subject.activity.InfinityTestActivity;

/** The Mine tab's wrong-answer book (by type, practised again) and collections (collect, un-collect). */
@RunWith(RobolectricTestRunner.class)
public class WrongBookAndCollectionTest {

    /**
     * Rows are matched by this question text, and both tests expect it in the 数量关系 list.
     */
    private static final String Q08 = "某商品原价200元，先提价10%，再降价10%，现价是多少元？";

    static MainActivity mineTab() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(4);
        waitFor(() -> main.findViewById(R.id.ll_mine_button5) != null);
        return main;
    }

    /**
     * The list is returned only after it exists and has an adapter.
     */
    static RecyclerView list(View page) throws Exception {
        waitFor(() -> page.findViewById(R.id.rv_commenList_list) != null
                && ((RecyclerView) page.findViewById(R.id.rv_commenList_list)).getAdapter() != null);
        return page.findViewById(R.id.rv_commenList_list);
    }

    /** The wrong-answer book's 数量关系 list, and how often Q08 was answered wrong as its row says. */
    private static int wrongCount(ErrorSubjectListActivity book) throws Exception {
        // The type tabs are the first child of the book's top layout.
        Papers.clickText((ViewGroup) book.topLayout.getChildAt(0), "数量关系");
        RecyclerView wrong = list(Papers.page(book.findViewById(R.id.vp_baseList_pager), 0).getView());
        waitFor(() -> Papers.row(wrong, Q08) != null);
        String times = ((TextView) Papers.row(wrong, Q08).findViewById(R.id.tv_subjectListItem_errorNum)).getText().toString();
        // All non-digits are stripped before parsing, so a label "x12y" gives 12; a label without
        // digits makes parseInt throw.
        return Integer.parseInt(times.replaceAll("[^0-9]", ""));
    }

    @Test
    public void practiseWrongAnswersAgainAndCollectOne() throws Exception {
        mineTab().findViewById(R.id.ll_mine_button5).performClick();
        ErrorSubjectListActivity book = Papers.next(ErrorSubjectListActivity.class);
        // The count taken before practice is the base for the one-higher check below.
        int before = wrongCount(book);

        Papers.clickText(book.bottomLayout, "开始练习");
        InfinityTestActivity practice = Papers.next(InfinityTestActivity.class);
        ViewPager questions = practice.findViewById(R.id.vp_infinityTest);
        // This single wrong answer is what must raise the book's count by one.
        Papers.answer(questions, 0);                                   // 200, wrong: the server notes it at once
        waitFor(() -> practice.findViewById(R.id.ll_infinityTest_bottom).getVisibility() == View.VISIBLE);
        ImageView star = practice.findViewById(R.id.iv_infinityTest_collect);
        // The star's tag carries the collected state: "0" before the click and "1" after it.
        waitFor(() -> "0".equals(star.getTag()));
        practice.findViewById(R.id.rl_infinityTest_collect).performClick();
        waitFor(() -> "1".equals(star.getTag()));
        practice.findViewById(R.id.tv_infinityTest_next).performClick();
        // Tapping next on this question must finish the practice at once.
        assertTrue(practice.isFinishing());
        mineTab().findViewById(R.id.ll_mine_button5).performClick();
        // A new book screen must show the earlier count plus one.
        assertEquals(before + 1, wrongCount(Papers.next(ErrorSubjectListActivity.class)));

        mineTab().findViewById(R.id.ll_mine_button6).performClick();
        SubjectCollectionActivity collections = Papers.next(SubjectCollectionActivity.class);
        ViewPager tabs = collections.findViewById(R.id.vp_commonTab_frag);
        RecyclerView collected = list(Papers.page(tabs, 0).getView());
        View row = Papers.row(collected, Q08);
        ((ViewGroup) row.findViewById(R.id.msl_subjectListItem_collect)).getChildAt(1).performClick();   // 取消收藏
        // The server's own collect status for the question is checked, not only the list.
        waitFor(() -> server("/api/bskgk/collect/status?objectId=p2-q08&userid=10001").contains("\"isCollected\": 0"));
        // The row must then leave the collections list.
        waitFor(() -> !Papers.shows(collected, Q08));
    }

    @Test
    public void anotherTypesLateReplyLeavesTheOpenPracticeItsQuestions() throws Exception {
        mineTab().findViewById(R.id.ll_mine_button5).performClick();
        ErrorSubjectListActivity book = Papers.next(ErrorSubjectListActivity.class);
        wrongCount(book);
        RecyclerView types = (RecyclerView) book.topLayout.getChildAt(0);
        RecyclerView wrong = list(Papers.page(book.findViewById(R.id.vp_baseList_pager), 0).getView());
        // Child 5 of the types list is clicked, and practice is started at once, before that
        // type's reply arrives.
        types.getChildAt(5).performClick();              // 申论 (no wrong answers): its reply comes later
        book.bottomLayout.getChildAt(0).performClick();  // 开始练习 before it
        InfinityTestActivity practice = Papers.next(InfinityTestActivity.class);
        // The old 数量关系 list must hide once another type is chosen.
        waitFor(() -> wrong.getVisibility() == View.GONE);
        ViewPager questions = practice.findViewById(R.id.vp_infinityTest);
        // Half a second lets the late reply arrive, and the practice must still hold one question,
        // Q08.
        Papers.pass(500);
        assertEquals(1, questions.getAdapter().getCount());
        assertTrue(Papers.holds(Papers.page(questions, 0).getView(), Q08));
    }
}
