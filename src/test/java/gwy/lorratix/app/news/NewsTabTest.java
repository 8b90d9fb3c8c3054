package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.news.fragment.NewsFragment;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/** The News tab (categories as tabs, article pages with read counts, pull to refresh, load more). */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest extends NewsSteps {

    @Test
    public void categoriesArticlesWithReadCountsRefreshAndLoadMore() throws Exception {
        NewsFragment news = openNewsTab();
        // One page per category; the empty-tip test also counts on exactly three.
        assertEquals(3, pager(news).getAdapter().getCount());

        // first category: newest first, each row with its read count as the server holds it
        RecyclerView list = list(page(news, 0));
        String title = "解读今年政府工作报告中的就业政策";
        View row = row(list, title);
        // The count is read from the server rather than written in, so the check holds whatever
        // count earlier reads left.
        int views = article(102).getInt("view_count");
        assertNotNull(text(row, views + "阅读量"));

        // reading the article counts; back on the list, pulling down shows the new count
        row.findViewById(R.id.rl_discovery_layout).performClick();
        next(WebActivity.class);
        // Refreshing before the server has counted the read would still show the old count.
        waitFor(() -> article(102).getInt("view_count") == views + 1);
        pullToRefresh(page(news, 0).findViewById(R.id.srl_commenList_refresh));
        // The list and row are looked up again after the refresh, since the row found earlier may
        // no longer be bound to this article.
        waitFor(() -> text(row(list(page(news, 0)), title), (views + 1) + "阅读量") != null);

        // scrolling to the end loads the second page (22 articles, 20 a page)
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The adapter holds 23 items for the 22 articles, one item more than the articles.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertNotNull(row(list, "公务员考核办法"));
    }

    @Test
    public void categoryWithoutArticlesShowsTheEmptyTip() throws Exception {
        NewsFragment news = openNewsTab();
        // the tab strip holds one title per category; the third one has no articles yet
        List<View> tabs = new ArrayList<>();
        // Titles are gathered depth first in layout order, so index 2 is the third tab.
        collect(news.mSuccessView.findViewById(R.id.mi_main_tab), tabs);
        assertEquals(3, tabs.size());
        tabs.get(2).performClick();
        assertEquals(2, pager(news).getCurrentItem());
        waitFor(() -> text(page(news, 2), "什么都没有...") != null);
        assertEquals(View.GONE, list(page(news, 2)).getVisibility());
    }

    private static void collect(View v, List<View> tabs) {
        // A title view is taken whole; its children are not searched.
        if (v instanceof ClipPagerTitleView) {
            tabs.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), tabs);
            }
        }
    }

    /** Pulls the list down: a drag far enough ends in the layout's refresh listener, which is called here. */
    static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        // Reads the layout's private listener field by name; if the support library renames it,
        // this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing alone does not call the listener, so the layout is put in the refreshing
        // state and the listener is then called by hand.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }
}
