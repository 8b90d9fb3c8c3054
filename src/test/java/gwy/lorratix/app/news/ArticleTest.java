package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.news.fragment.NewsFragment;

/** Reading an article (WebActivity given only the article id, as IntentUtils.newsToWeb sends it). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends NewsSteps {

    @Test
    public void articleOpensAsItsPageWithTitleReadCountAndCollectState() throws Exception {
        NewsFragment news = openNewsTab();
        // This is read before opening because the opening is counted as one reading: 57 views
        // before means the page shows "58阅读".
        int views = article(104).getInt("view_count");
        row(list(page(news, 0)), "多省份公布省考时间").findViewById(R.id.rl_discovery_layout).performClick();
        final WebActivity web = next(WebActivity.class);

        // the detail gives the page's address; the page shows the title and the read count with this reading
        waitFor(() -> loaded(web) != null);
        assertTrue(loaded(web).endsWith("/info/article/page/104"));
        // The page is fetched from the server directly because the test's web view does not render
        // it.
        String page = TestSupport.server("/info/article/page/104");
        assertTrue(page.contains("<h1>多省份公布省考时间</h1>"));
        assertTrue(page.contains((views + 1) + "阅读"));
        // not collected yet, no comments yet
        ImageView star = web.findViewById(R.id.iv_web_collect);
        // icon_collection_black is the not-collected icon; a collected article shows
        // icon_collection_black_on.
        assertEquals(R.mipmap.icon_collection_black, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(web.findViewById(R.id.rl_web_collection).hasOnClickListeners());
        assertEquals("评论", ((TextView) web.findViewById(R.id.tv_web_commit)).getText().toString());
    }

    @Test
    public void articleTheServerDoesNotKnowStaysBlank() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        IntentUtils.newsToWeb("999");
        final WebActivity web = next(WebActivity.class);
        // the detail answers "文章不存在": no page is loaded and the star does not collect
        waitFor(() -> web.findViewById(R.id.rl_web_collection).isEnabled());
        assertNull(loaded(web));
        assertFalse(web.findViewById(R.id.rl_web_collection).hasOnClickListeners());
    }
}
