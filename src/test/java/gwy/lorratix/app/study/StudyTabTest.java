/*
 * Tests MainActivity's Study tab against the test server. It checks that each category the server
 * sends becomes a pager page, including a web category page. It checks that pull-to-refresh and a
 * HomeRefreshBean on CommentBus show renamed server data. Modules the page cannot show are left
 * out, and a failed first load shows a retry line that loads the page. Every test opens the tab
 * through openStudyTab(), and close() destroys it and resets the server's study data.
 */
package gwy.lorratix.app.study;

import static gwy.lorratix.app.study.StudyUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.lorratix.baselib.db.RequestDataCacheManager;

import java.lang.reflect.Field;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.HomeRefreshBean;

/** The Study tab builds one page per category the server sends, refreshes, and says when loading failed. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {
    private ActivityController<MainActivity> controller;

    /**
     * This sets controller, which close() uses without a null check, so every test must call it.
     */
    private MainActivity openStudyTab() {
        TestSupport.loggedInAsSeededStudent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() throws Exception {
        controller.destroy();
        // This undoes the server changes made by the tests.
        TestSupport.server("/__test/study/reset");
    }

    @Test
    public void categoriesBecomePagesAndTheWebCategoryShowsItsPage() throws Exception {
        final MainActivity main = openStudyTab();
        TestSupport.waitFor(() -> text(main, "周三直播答疑") != null);
        assertNotNull(text(main, "精选"));
        assertNotNull(text(main, "直播课"));
        text(main, "备考指南").performClick();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_study_vp);
        // Tapping the third category selects pager index 2.
        assertEquals(2, pager.getCurrentItem());
        // The web page is added later, so the test polls until a WebView child shows up.
        TestSupport.waitFor(() -> webPage(pager) != null);
        assertEquals("http://h5.platform.example/study/h5/guide", webPage(pager).getUrl());
    }

    /**
     * This returns the pager's first direct child that is a WebView, or null if there is none yet.
     */
    private static WebView webPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WebView) {
                return (WebView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pullToRefreshAndTheHomeRefreshEventShowWhatTheServerNowHolds() throws Exception {
        final MainActivity main = openStudyTab();
        TestSupport.waitFor(() -> text(main, "直播课") != null);
        // The server renames module 12 before the refresh, so only fresh data can show the new
        // title.
        TestSupport.server("/__test/study/rename?module=12&title=" + java.net.URLEncoder.encode("今晚直播", "UTF-8"));
        // This walks up from a module title to the SwipeRefreshLayout that holds it.
        android.view.View refresh = text(main, "直播课");
        while (!(refresh instanceof SwipeRefreshLayout)) {
            refresh = (android.view.View) refresh.getParent();
        }
        // The refresh listener is a private field, read by reflection so onRefresh() runs the same
        // way a pull would. A rename of that field would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor(() -> text(main, "今晚直播") != null);

        // Renaming category 2 and then posting a HomeRefreshBean with refreshHome set must reload
        // the categories.
        TestSupport.server("/__test/study/rename?category=2&title=" + java.net.URLEncoder.encode("行测刷题", "UTF-8"));
        HomeRefreshBean bean = new HomeRefreshBean();
        bean.refreshHome = true;
        CommentBus.getInstance().post(bean);
        TestSupport.waitFor(() -> text(main, "行测刷题") != null);
    }

    // The server adds modules that the app can't show: a course and a live module without their lists, and a
    // module of an unknown type whose only course has an unknown row type.
    @Test
    public void modulesThePageCantShowAreLeftOut() throws Exception {
        // This adds three modules to page 1: type 4 and type 3 without a course list, and type 11
        // whose only course has show_type 9.
        for (String module : new String[]{"{\"id\": 91, \"title\": \"新课预告\", \"content_module_type\": 4}",
                "{\"id\": 92, \"title\": \"直播预告\", \"content_module_type\": 3}",
                "{\"id\": 93, \"title\": \"新版模块\", \"content_module_type\": 11, \"contentpagecourse_datas\": [{\"course_id\": \"c1\", \"show_type\": 9}]}"}) {
            TestSupport.server("/__test/study/raw_module?page=1&module=" + java.net.URLEncoder.encode(module, "UTF-8"));
        }
        RequestDataCacheManager.sMananger = null;   // no copy of the page cached by an earlier test
        final MainActivity main = openStudyTab();
        TestSupport.waitFor(() -> text(main, "周三直播答疑") != null);
        assertNotNull(text(main, "申论系统班"));
        // The seeded modules still show, and none of the three added titles appear.
        assertTrue(text(main, "新课预告") == null && text(main, "直播预告") == null && text(main, "新版模块") == null);
    }

    @Test
    public void aFailedLoadSaysSoAndTheRetryLoadsThePage() throws Exception {
        // The server is told to fail the page list endpoint, so the first load fails.
        TestSupport.server("/__test/study/fail?path=/content/operation/list");
        RequestDataCacheManager.sMananger = null;   // a first start: no copy of the page cached by an earlier test
        final MainActivity main = openStudyTab();
        TestSupport.waitFor(() -> text(main, "加载失败，点击重试") != null);
        // The test depends on the retry succeeding and the failure line going away.
        text(main, "加载失败，点击重试").performClick();
        TestSupport.waitFor(() -> text(main, "周三直播答疑") != null);
        assertTrue(text(main, "加载失败，点击重试") == null);
    }
}
