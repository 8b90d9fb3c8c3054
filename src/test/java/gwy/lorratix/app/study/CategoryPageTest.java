/*
 * Checks where each module of the Study tab's category pages leads, using the intents that
 * Robolectric records instead of starting activities. Banner pages, course rows, a web block and
 * each module's "more" link are tapped in turn, and the intent each opens is checked for its
 * target class and extras. A page list screen is built from its recorded intent to check its
 * content, and again after a rebuild. assertCourse is shared with CourseListTest.
 */
package gwy.lorratix.app.study;

import static gwy.lorratix.app.study.StudyUi.started;
import static gwy.lorratix.app.study.StudyUi.tapRow;
import static gwy.lorratix.app.study.StudyUi.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.PageListActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.base.activity.BaseListFragmentActivity;

/** The modules of a category page open what they show. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {
    /**
     * This is set only by tests that build MainActivity, so close() checks it for null.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void bannersRowsAndMoreOpenTheirScreens() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TestSupport.waitFor(() -> text(main, "周三直播答疑") != null);
        // the live course the user holds is marked, once the server has said so
        TestSupport.waitFor(() -> text(main, "已报名") != null);
        // This is called once before any tap and its result dropped, so that each later call pairs
        // with the tap just before it.
        started();

        // The slideshow's first child is its ViewPager; banner pages are taken by child index 0
        // and 1.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.icv_choiseSlideShow)).getChildAt(0);
        banners.getChildAt(0).performClick();
        assertCourse(started(), "c1", 0);
        banners.getChildAt(1).performClick();
        assertWeb(started(), "http://h5.platform.example/study/h5/guide");

        tapRow(main, "周三直播答疑");
        // The live row opens its course with fragType 1, where the other course entries use 0.
        assertCourse(started(), "c3", 1);
        tapRow(main, "行测提分班");
        assertCourse(started(), "c2", 0);
        tapRow(main, "国考面试集训营");
        assertWeb(started(), "http://h5.platform.example/study/h5/offline-interview");
        StudyUi.layout(main);
        tapRow(main.findViewById(R.id.wb_chosieHFive));
        assertWeb(started(), "http://h5.platform.example/study/h5/calendar");

        ((ViewGroup) text(main, "申论课程").getParent()).performClick();
        // A module title's parent is its "more" link, which opens the generic list with list type
        // 100019 and the category id as a String.
        Intent more = started();
        assertEquals(BaseListFragmentActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(100019, more.getIntExtra("listType", 0));
        assertEquals("11", more.getStringExtra("category_id"));

        // The 行测 category is selected first so that its module header is on screen.
        text(main, "行测").performClick();
        ((ViewGroup) text(main, "行测专题").getParent()).performClick();
        Intent page = started();
        assertEquals(PageListActivity.class.getName(), page.getComponent().getClassName());
        // Robolectric only records the intent, so the page list is built from it to check what it
        // loads.
        final PageListActivity list = Robolectric.buildActivity(PageListActivity.class, page).setup().get();
        TestSupport.waitFor(() -> text(list, "常识判断") != null);
        assertEquals("行测专题", ((android.widget.TextView) list.findViewById(R.id.tv_baseList_newTitle)).getText().toString());
        assertEquals("考前速记", text(list, "考前速记").getText().toString());
    }

    @Test
    public void aRebuiltPageListShowsItsPage() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        ActivityController<PageListActivity> list = Robolectric.buildActivity(PageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageListActivity.class).putExtra("page_id", "5")).setup();
        TestSupport.waitFor(() -> text(list.get(), "常识判断") != null);
        // After recreate() the page must load again from the page_id extra in the intent.
        list.recreate();
        TestSupport.waitFor(() -> text(list.get(), "常识判断") != null);
        // This test keeps its own controller outside the field, so it destroys it here.
        list.destroy();
    }

    /**
     * This is package-private so CourseListTest can use it. The default of -1 keeps a missing
     * fragType from passing as 0.
     */
    static void assertCourse(Intent intent, String lessonId, int fragType) {
        assertEquals(LessonVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(lessonId, intent.getStringExtra("lessonId"));
        assertEquals(fragType, intent.getIntExtra("fragType", -1));
    }

    private static void assertWeb(Intent intent, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }
}
