/*
 * The first test opens an article, reads its comment count from the server, and opens its comment
 * list from the article screen. It then checks a seeded comment and its author, posts a new
 * comment, sees it at the top with the input cleared, and expects the article's count to grow by
 * one on resume. The second test opens the comment list for article 201 directly and checks that a
 * blank-only comment shows a prompt and is not sent.
 */
package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.CommonListActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.news.fragment.NewsFragment;

/** Reading an article's comments and commenting (CommonListActivity list type 10011 with InputView). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends NewsSteps {

    @Test
    public void commentOnAnArticleAndSeeItListed() throws Exception {
        NewsFragment news = openNewsTab();
        // Here the whole row is tapped rather than its inner layout.
        row(list(page(news, 0)), "国考报名人数再创新高").performClick();
        ActivityController<WebActivity> web = nextScreen(WebActivity.class);
        final TextView count = web.get().findViewById(R.id.tv_web_commit);
        // The count is read from the server before commenting, so the final check can expect
        // exactly one more.
        final int before = article(101).getInt("comment_count");
        // The page and the count both arrive asynchronously, so both are waited for.
        waitFor(() -> loaded(web.get()) != null && count.getText().toString().equals(String.valueOf(before)));

        web.get().findViewById(R.id.rl_web_commit).performClick();
        CommonListActivity comments = next(CommonListActivity.class);
        assertEquals("评论", ((TextView) comments.findViewById(R.id.tv_commonList_title)).getText().toString());
        waitFor(() -> text(comments.findViewById(R.id.rv_commenList_list), "报考前先看清职位要求。") != null
                && settled(comments.findViewById(R.id.rv_commenList_list)));
        RecyclerView list = comments.findViewById(R.id.rv_commenList_list);
        // Each row shows its author alongside the comment text.
        assertNotNull(text(row(list, "报考前先看清职位要求。"), "李老师"));

        ((EditText) comments.findViewById(R.id.et_intput_edit)).setText("今年岗位更多了");
        comments.findViewById(R.id.rl_intput_commit).performClick();
        // A new comment is inserted at the top of the list, as child 0.
        waitFor(() -> text(list.getChildAt(0), "今年岗位更多了") != null);
        // The new row carries the seeded student's name as its author.
        assertNotNull(text(list.getChildAt(0), "考生小王"));
        // A successful send clears the input.
        assertEquals("", ((EditText) comments.findViewById(R.id.et_intput_edit)).getText().toString());

        // back on the article, the comment count has grown
        web.pause().resume();
        // Resuming the article reloads its count, which should now be before + 1.
        waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // List type 10011 with webArticleId 201 opens the comments of article 201 directly,
        // without going through the article screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)
                .putExtra("title", "评论").putExtra("listType", 10011).putExtra("webArticleId", "201")
                .putExtra("url", "http://api.learning-platform.example/info/article/comment_list");
        CommonListActivity comments = start(CommonListActivity.class, intent).get();
        waitFor(() -> text(comments.findViewById(R.id.rv_commenList_list), "三段式要配合论据使用。") != null
                && settled(comments.findViewById(R.id.rv_commenList_list)));

        // blanks only: the input asks for a word and nothing is sent
        ((EditText) comments.findViewById(R.id.et_intput_edit)).setText("   ");
        comments.findViewById(R.id.rl_intput_commit).performClick();
        // The prompt appears right away, before any request.
        assertEquals("好歹打一个字吧？", toast());
        // Running the queued main-thread work shows that nothing later clears the input.
        shadowOf(Looper.getMainLooper()).idle();
        // The blanks stay in the input, since only a sent comment clears it.
        assertEquals("   ", ((EditText) comments.findViewById(R.id.et_intput_edit)).getText().toString());
    }
}
