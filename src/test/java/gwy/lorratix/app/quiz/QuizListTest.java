package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.base.activity.BaseListFragmentActivity;

/** The Q&A tab lists questions per category with the topic strip on its first tab; "我的问答" lists the user's own. */
@RunWith(RobolectricTestRunner.class)
public class QuizListTest {

    @Test
    public void browseByCategoryAndMyQuestions() throws Exception {
        final MainActivity main = Quiz.qaTab();
        final View screen = main.getWindow().getDecorView();
        // 全部: the topic strip and questions of every category
        assertNotNull(Quiz.scrollTo(screen, "精彩话题"));
        assertNotNull(Quiz.text(screen, "分享你的行测提速技巧"));
        assertNotNull(Quiz.scrollTo(screen, "结构化面试答题时间不够怎么办？"));

        // swipe to 申论: only that category's questions, no topic strip
        ((ViewPager) main.findViewById(R.id.vp_quiz_pager)).setCurrentItem(6);
        // The pager builds the page later and its list loads from the server, so both are waited
        // for.
        TestSupport.waitFor(() -> page(main, 6) != null && Quiz.scrollTo(page(main, 6), "申论大作文的结构应该怎么安排？") != null);
        // scrollTo walks every row of the list, so null means the question is absent from the
        // whole page, not just off screen.
        assertNull(Quiz.scrollTo(page(main, 6), "结构化面试答题时间不够怎么办？"));
        assertNull(Quiz.scrollTo(page(main, 6), "精彩话题"));

        // 我的问答: the student's own question, not the others'
        Quiz.text(screen, "我的问答").performClick();
        final BaseListFragmentActivity mine = Quiz.next(BaseListFragmentActivity.class);
        assertEquals(10010, mine.getIntent().getIntExtra("listType", 0));
        TestSupport.waitFor(() -> Quiz.scrollTo(mine.getWindow().getDecorView(), "资料分析里的增长率和增长量怎么快速比较？") != null);
        assertNull(Quiz.scrollTo(mine.getWindow().getDecorView(), "结构化面试答题时间不够怎么办？"));
    }

    /** The question list page of the tab at position (null until the pager has made it). */
    private static View page(MainActivity main, int position) {
        // Relies on the Q&A tab being the third fragment the activity's manager holds.
        Fragment quiz = main.getSupportFragmentManager().getFragments().get(2);
        for (Fragment f : quiz.getChildFragmentManager().getFragments()) {
            // Entries can be null or have no view yet. The fragment must have an int field named
            // position, or the reflective read throws.
            if (f != null && f.getView() != null && (int) ReflectionHelpers.getField(f, "position") == position) {
                return f.getView();
            }
        }
        return null;
    }
}
