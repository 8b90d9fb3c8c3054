/*
 * Starts category 2's article list the way a category opens it and waits for three articles and
 * the keyword button. It then picks the second keyword from the popup grid, expects one matching
 * article with the keyword shown in place of the button, and clears the keyword to get all three
 * back. count gives the number of article rows, leaving out the load-more footer.
 */
package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.CommonListActivity;

/** Filtering a category's articles by keyword (CommonListActivity with a category, KeyWordPopwindow). */
@RunWith(RobolectricTestRunner.class)
public class KeywordTest extends NewsSteps {

    @Test
    public void filterACategoryByKeywordAndClearTheFilter() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // the intent a category opens its list with (DiscoveryFragment)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)
                .putExtra("title", "备考指导").putExtra("listType", 10012).putExtra("category_id", "2")
                .putExtra("url", "http://api.platform.example/info/article/category_list");
        final CommonListActivity screen = start(CommonListActivity.class, intent).get();
        final View keywords = screen.findViewById(R.id.ll_discovery_keyWord);
        // The keyword button appears with the first page; the count of 3 is the number of articles
        // in category 2.
        waitFor(() -> keywords.getVisibility() == View.VISIBLE && count(screen) == 3 && settled(list(screen)));
        assertNotNull(text(list(screen), "申论大作文的三段式结构"));

        keywords.performClick();
        // The popup checked here is the latest PopupWindow the application has shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.gv_keyWord_list);
        // Two keywords are offered, and position 1 is checked to be the wanted one before it is
        // chosen.
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(text(grid.getAdapter().getView(1, null, grid), "行测"));
        // performItemClick with a null view, position 1 and id 0 fires the grid's item listener as
        // a tap would.
        grid.performItemClick(null, 1, 0);

        // only the articles with that keyword; the chosen keyword replaces the button
        assertEquals("行测", ((android.widget.TextView) screen.findViewById(R.id.tv_discoveryListItem_keyWord)).getText().toString());
        // The keyword button hides while a keyword filters the list.
        assertEquals(View.GONE, keywords.getVisibility());
        // Exactly one article in the category carries the chosen keyword.
        waitFor(() -> count(screen) == 1 && text(list(screen), "行测资料分析速算技巧") != null && settled(list(screen)));

        // clearing the keyword shows the whole category again
        screen.findViewById(R.id.ll_discoveryListItem_keyWord).performClick();
        // Clearing the keyword brings the button back and reloads the full category.
        assertEquals(View.VISIBLE, keywords.getVisibility());
        waitFor(() -> count(screen) == 3);
    }

    private static RecyclerView list(CommonListActivity screen) {
        return screen.findViewById(R.id.rv_commenList_list);
    }

    /** Articles in the list (the adapter's rows without its load-more footer). */
    private static int count(CommonListActivity screen) {
        RecyclerView list = list(screen);
        // Returns -1 while the list or its adapter does not exist yet, so a wait for 3 or 1 stays
        // false; otherwise the footer is subtracted, so 4 adapter items give 3 articles.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }
}
