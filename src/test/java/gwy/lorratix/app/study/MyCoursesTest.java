/*
 * Robolectric tests that open the user's course lists from MainActivity's Study tab. The first
 * test taps the tv_study_myLesson entry and checks that it starts UserCourseActivity. It then
 * builds that screen from the intent and switches between its two tabs, which are found by walking
 * the tab strip for ClipPagerTitleView. Finally it taps a paid course row and hands the resulting
 * intent to CategoryPageTest.assertCourse. The second test taps the entry with the same id inside
 * the vp_study_vp pager and checks that UserCourseListActivity opens and lists the course. Both
 * tests share controller with the @After method.
 */
package gwy.lorratix.app.study;

import static gwy.lorratix.app.study.StudyUi.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.UserCourseActivity;
import gwy.lorratix.mine.activity.UserCourseListActivity;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/** The user's courses, paid and free, from the Study tab and from a category page. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
    /**
     * Set by openStudyTab and destroyed in close after every test, so each test must call
     * openStudyTab first, or close throws a NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openStudyTab() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // Waits for a known Study-tab row to appear as a sign that the tab has loaded its data.
        TestSupport.waitFor(() -> text(main, "周三直播答疑") != null);
        // Discards an activity start left over from the launch, so that later started() calls see
        // only the starts caused by taps.
        StudyUi.started();
        return main;
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void myCoursesListsThePaidAndTheFreeOnesAndOpensThem() throws Exception {
        MainActivity main = openStudyTab();
        main.findViewById(R.id.tv_study_myLesson).performClick();
        Intent mine = StudyUi.started();
        assertEquals(UserCourseActivity.class.getName(), mine.getComponent().getClassName());

        final UserCourseActivity courses = Robolectric.buildActivity(UserCourseActivity.class, mine).setup().get();
        TestSupport.waitFor(() -> text(courses, "申论系统班") != null);
        tab(courses, 1).performClick();   // 免费课程
        TestSupport.waitFor(() -> text(courses, "常识免费课") != null);
        tab(courses, 0).performClick();   // 付费课程
        View row = text(courses, "申论系统班");
        // Climbs from the text up to the direct child of the RecyclerView, which is the row whose
        // click opens the course. If the text has no RecyclerView ancestor, the climb fails with
        // an exception.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        CategoryPageTest.assertCourse(StudyUi.started(), "c1", 1);
    }

    /** The tab title views of the screen's tab strip, in order. */
    private static View tab(android.app.Activity activity, int index) {
        java.util.List<View> tabs = new java.util.ArrayList<>();
        // The titles are collected depth-first, so index 0 is the first tab in the strip.
        titles(activity.findViewById(R.id.mid_commonTab_tab), tabs);
        return tabs.get(index);
    }

    /**
     * Adds a ClipPagerTitleView without searching inside it, and searches any other ViewGroup
     * child by child.
     */
    private static void titles(View view, java.util.List<View> out) {
        if (view instanceof ClipPagerTitleView) {
            out.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                titles(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theCategoryPagesMyCoursesListsThemToo() throws Exception {
        MainActivity main = openStudyTab();
        // Limiting the lookup to vp_study_vp picks the entry inside the pager. That entry starts a
        // different screen from the one the first test taps.
        main.findViewById(R.id.vp_study_vp).findViewById(R.id.tv_study_myLesson).performClick();
        Intent mine = StudyUi.started();
        assertEquals(UserCourseListActivity.class.getName(), mine.getComponent().getClassName());
        final UserCourseListActivity courses = Robolectric.buildActivity(UserCourseListActivity.class, mine).setup().get();
        TestSupport.waitFor(() -> text(courses, "申论系统班") != null);
    }
}
