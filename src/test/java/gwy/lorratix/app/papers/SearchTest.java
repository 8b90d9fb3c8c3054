/*
 * Exercises the search screen as the seeded student. open builds SearchActivity and waits until
 * the hot-word tag list has at least one child, which shows the server's reply has been laid out.
 * The first test follows a hot word to its results and checks the analysis intent. The second
 * covers blank input, a search with no result and deleting a history entry. It then reopens search
 * to check that the history outlives the activity.
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.activity.SearchActivity;

/** Search: hot words and the default word from the server, results, the local history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static SearchActivity open() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> search.findViewById(R.id.tag_recommend) != null
                && ((ViewGroup) search.findViewById(R.id.tag_recommend)).getChildCount() > 0);
        return search;
    }

    @Test
    public void searchAHotWordAndOpenAResult() throws Exception {
        SearchActivity search = open();
        // The empty box's hint must equal the default word.
        assertEquals("资料分析", ((EditText) search.findViewById(R.id.et_search_worlds)).getHint().toString());
        // Clicking a hot word must fill the box with that word and run the search.
        Papers.clickText(search.findViewById(R.id.tag_recommend), "宪法");
        assertEquals("宪法", ((EditText) search.findViewById(R.id.et_search_worlds)).getText().toString());
        waitFor(() -> search.findViewById(R.id.rv_search_result) != null
                && ((RecyclerView) search.findViewById(R.id.rv_search_result)).getAdapter() != null);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        Papers.row(results, "我国现行宪法是哪一年通过的？").performClick();
        // peek leaves the started intent in the queue, so only its component and extras are
        // checked and no AnalysisActivity is built.
        Intent analysis = Papers.peek();
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // The extra must be a list holding only the id of the clicked row's question.
        assertEquals(Collections.singletonList("p2-q01"), analysis.getStringArrayListExtra("subjectIds"));
    }

    @Test
    public void emptyWordsAndASearchWithNoResultAndRemovingItFromTheHistory() throws Exception {
        SearchActivity search = open();
        EditText words = search.findViewById(R.id.et_search_worlds);
        // Words of only spaces must bring the toast checked below.
        words.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键词！", Papers.toast());
        words.setText("高铁");
        search.findViewById(R.id.btn_search).performClick();
        // A word with no match must make the no-result layout visible.
        waitFor(() -> search.findViewById(R.id.rl_no_result) != null
                && search.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);

        Papers.clickText(search.findViewById(R.id.tag_recommend), "宪法");     // a second search, kept in the history
        // The delete button leads back to the hot words and the history, where both searched words
        // must appear.
        search.findViewById(R.id.btn_search_delete).performClick();     // back to the words and the history
        ViewGroup history = search.findViewById(R.id.tag_record);
        waitFor(() -> Papers.shows(history, "高铁") && Papers.shows(history, "宪法"));
        for (int i = 0; i < history.getChildCount(); i++) {
            if (Papers.holds(history.getChildAt(i), "高铁")) {
                // Each history row has its own delete button, and the loop stops at the first row
                // that holds the word.
                history.getChildAt(i).findViewById(R.id.btn_search_record_delete).performClick();
                break;
            }
        }
        assertFalse(Papers.shows(history, "高铁"));

        // A new SearchActivity must still list the kept word and not the deleted one, so the
        // history is stored beyond the activity.
        SearchActivity again = open();
        ViewGroup kept = again.findViewById(R.id.tag_record);
        waitFor(() -> Papers.shows(kept, "宪法"));
        assertFalse(Papers.shows(kept, "高铁"));
    }
}
