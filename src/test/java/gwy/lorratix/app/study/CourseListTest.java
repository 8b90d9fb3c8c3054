/*
 * Tests the course list that a category's "more" link opens, against the test server. It checks
 * that a course the user holds shows its play state in place of a price and opens its course. An
 * empty category shows the empty text. After a list is grown with copies, the held course still
 * shows as held when it comes in on a later page. close() resets the server's study data, since
 * the copies test changes it.
 */
package gwy.lorratix.app.study;

import static gwy.lorratix.app.study.StudyUi.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.base.activity.BaseListFragmentActivity;

/** A course category's list (a module's "more"), with the courses the user holds marked. */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    private ActivityController<MainActivity> controller;

    /**
     * The reset runs after every test, so copies added by one test do not show in the next.
     */
    @After
    public void close() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        TestSupport.server("/__test/study/reset");
    }

    @Test
    public void theCategoryListMarksTheCoursesTheUserHolds() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TestSupport.waitFor(() -> text(main, "申论课程") != null);
        // The result is dropped so that the next call returns the intent from the "more" tap.
        StudyUi.started();
        ((View) text(main, "申论课程").getParent()).performClick();
        Intent more = StudyUi.started();

        // The list is built from the recorded intent, with the title and category it carries.
        final BaseListFragmentActivity list = Robolectric.buildActivity(BaseListFragmentActivity.class, more).setup().get();
        TestSupport.waitFor(() -> text(list, "申论系统班") != null);
        assertEquals("申论课程", ((android.widget.TextView) list.findViewById(R.id.tv_baseList_newTitle)).getText().toString());
        // a paid course (98.0) the user holds shows the play button in place of its price
        final View held = row(list, "申论系统班");
        // The held state is set after the row first shows, so the test waits for it before
        // checking the price.
        TestSupport.waitFor(() -> held.findViewById(R.id.tv_choiseCourse5_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, held.findViewById(R.id.ll_choiseCourse5_price).getVisibility());

        held.performClick();
        // The held course opens c1 with fragType 0.
        CategoryPageTest.assertCourse(StudyUi.started(), "c1", 0);
    }

    @Test
    public void aCategoryWithoutCoursesSaysSo() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // The intent carries the same extras as the "more" link; category 13 has no courses.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BaseListFragmentActivity.class)
                .putExtra("title", "面试课程").putExtra("listType", 100019).putExtra("category_id", "13");
        final BaseListFragmentActivity list = Robolectric.buildActivity(BaseListFragmentActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(list, "什么都没有...") != null);
    }

    // The category holds more courses than two pages; the one the user holds comes on the full second page.
    @Test
    public void aHeldCourseOnAFullNextPageIsMarked() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // The server adds 39 copies of c1 to the category; the test then waits for the row titled
        // "申论系统班 1".
        TestSupport.server("/__test/study/copies?course=c1&count=39");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BaseListFragmentActivity.class)
                .putExtra("title", "申论课程").putExtra("listType", 100019).putExtra("category_id", "11");
        final BaseListFragmentActivity list = Robolectric.buildActivity(BaseListFragmentActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(list, "申论系统班 1") != null);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_commenList_list);
        // Scrolling to the last row loads the next page; more than 21 rows means it has arrived.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);   // the end of the list: the next page loads
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 21);
        // Position 39 is the 40th row, where the original held course is expected to be.
        rows.scrollToPosition(39);
        TestSupport.waitFor(() -> text(list, "申论系统班") != null);
        final View held = row(list, "申论系统班");
        TestSupport.waitFor(() -> held.findViewById(R.id.tv_choiseCourse5_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, held.findViewById(R.id.ll_choiseCourse5_price).getVisibility());
    }

    /**
     * This walks up the parents from the title text to its course row. The title must sit inside
     * an rl_choiseCourse5_layout row, or the walk runs off the top of the view tree.
     */
    private static View row(BaseListFragmentActivity list, String title) {
        View row = text(list, title);
        while (row.getId() != R.id.rl_choiseCourse5_layout) {
            row = (View) row.getParent();
        }
        return row;
    }
}
