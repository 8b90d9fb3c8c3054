package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static gwy.lorratix.app.news.NewsSteps.article;
import static gwy.lorratix.app.news.NewsSteps.list;
import static gwy.lorratix.app.news.NewsSteps.loaded;
import static gwy.lorratix.app.news.NewsSteps.page;
import static gwy.lorratix.app.news.NewsSteps.row;
import static gwy.lorratix.app.news.NewsSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** Job 3: reading an article's comments and commenting (CommonListActivity list type 10011 with InputView). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends NewsSteps {

    @Test
    public void commentOnAnArticleAndSeeItListed() throws Exception {
        NewsFragment news = NewsSteps.openNewsTab();
        row(list(page(news, 0)), "国考报名人数再创新高").performClick();
        ActivityController<WebActivity> web = NewsSteps.nextScreen(WebActivity.class);
        final TextView count = web.get().findViewById(R.id.tv_web_commit);
        final int before = article(101).getInt("comment_count");
        waitFor(() -> loaded(web.get()) != null && count.getText().toString().equals(String.valueOf(before)));

        web.get().findViewById(R.id.rl_web_commit).performClick();
        CommonListActivity comments = NewsSteps.next(CommonListActivity.class);
        assertEquals("评论", ((TextView) comments.findViewById(R.id.tv_commonList_title)).getText().toString());
        waitFor(() -> text(comments.findViewById(R.id.rv_commenList_list), "报考前先看清职位要求。") != null
                && NewsSteps.settled(comments.findViewById(R.id.rv_commenList_list)));
        RecyclerView list = comments.findViewById(R.id.rv_commenList_list);
        assertNotNull(text(row(list, "报考前先看清职位要求。"), "李老师"));

        ((EditText) comments.findViewById(R.id.et_intput_edit)).setText("今年岗位更多了");
        comments.findViewById(R.id.rl_intput_commit).performClick();
        waitFor(() -> text(list.getChildAt(0), "今年岗位更多了") != null);
        assertNotNull(text(list.getChildAt(0), "考生小王"));
        assertEquals("", ((EditText) comments.findViewById(R.id.et_intput_edit)).getText().toString());

        // back on the article, the comment count has grown
        web.pause().resume();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)
                .putExtra("title", "评论").putExtra("listType", 10011).putExtra("webArticleId", "201")
                .putExtra("url", "http://api.learning-platform.example/info/article/comment_list");
        CommonListActivity comments = start(CommonListActivity.class, intent).get();
        waitFor(() -> text(comments.findViewById(R.id.rv_commenList_list), "三段式要配合论据使用。") != null
                && NewsSteps.settled(comments.findViewById(R.id.rv_commenList_list)));
        int before = article(201).getInt("comment_count");

        ((EditText) comments.findViewById(R.id.et_intput_edit)).setText("   ");
        comments.findViewById(R.id.rl_intput_commit).performClick();
        assertEquals("好歹打一个字吧？", NewsSteps.toast());
        Thread.sleep(300);
        assertEquals(before, article(201).getInt("comment_count"));
        assertTrue(comments.findViewById(R.id.iv_commonList_input).getVisibility() == View.VISIBLE);
    }
}
