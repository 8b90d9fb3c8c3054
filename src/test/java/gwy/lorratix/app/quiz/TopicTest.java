/*
 * Runs a topic page, opened from the Q&A tab's topic strip, against the test server. It posts a
 * comment, likes a seeded comment and replies to it through CommentReplyDialog. One test rebuilds
 * the activity while the reply dialog is open and checks that the restored dialog still answers
 * the same comment. The last test opens the all-topics list and a topic from it. Posted texts are
 * made unique with System.nanoTime().
 */
package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.ThemeInfoActivity;
import gwy.lorratix.app.dialog.CommentReplyDialog;
import gwy.lorratix.base.activity.BaseListFragmentActivity;

/** A topic's page from the Q&A tab's topic strip (comment, like, reply) and the list of all topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * The comment, the like and the reply all happen on the same topic screen, in this order.
     */
    @Test
    public void commentLikeAndReplyOnATopic() throws Exception {
        MainActivity main = Quiz.qaTab();
        // The tap goes to the card's image, so the image must open the topic page.
        View card = Quiz.row(Quiz.text(main.getWindow().getDecorView(), "分享你的行测提速技巧"), R.id.ll_listItemTopic_rootView);
        card.findViewById(R.id.iv_listItemTopic_img).performClick();
        final ThemeInfoActivity topic = Quiz.next(ThemeInfoActivity.class);
        final View screen = topic.getWindow().getDecorView();
        Quiz.waitText(() -> screen, "资料分析先看问题再读材料。");

        String comment = "数量关系先跳过难题，最后再做。" + System.nanoTime();
        ((EditText) topic.findViewById(R.id.et_themeInfo_comment)).setText(comment);
        topic.findViewById(R.id.rl_themeInfo_commit).performClick();
        Quiz.waitText(() -> screen, comment);
        // After a comment is shown, the comment box is empty again.
        assertEquals("", ((EditText) topic.findViewById(R.id.et_themeInfo_comment)).getText().toString());

        // like the seeded comment: the count goes up at once and the server keeps the like
        View row = (View) Quiz.text(screen, "资料分析先看问题再读材料。").getParent().getParent();
        row.findViewById(R.id.ll_themeInfoListItem_like).performClick();
        // This is read right after the tap, with no wait, so the count must update on the spot,
        // going from 0 to 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_themeInfoListItem_number)).getText().toString());
        // The server writes the like later, so the test polls the topic JSON for this user. The
        // match needs the exact field order and spacing, and both admire_count 1 and admire_status
        // 1.
        TestSupport.waitFor(() -> TestSupport.server("/info/topic_and_comments?tid=2&user_id=10001")
                .contains("\"content\": \"资料分析先看问题再读材料。\", \"created_at\": \"2024-05-03 19:30\", \"admire_count\": 1, \"admire_status\": 1"));

        // reply to it in the reply dialog: the reply shows with the comment it answers
        row.findViewById(R.id.rl_themeInfoListItem_comment).performClick();
        // The dialog's view exists only once the fragment transaction has run, so the test waits
        // before looking up its fields.
        TestSupport.waitFor(() -> topic.commentReplyDialog.getView() != null);
        String reply = "同意，先看问题能省不少时间" + System.nanoTime();
        ((EditText) topic.commentReplyDialog.getView().findViewById(R.id.et_commentReply_comment)).setText(reply);
        topic.commentReplyDialog.getView().findViewById(R.id.rl_commentReply_commit).performClick();
        // The reply text's parent is the reply row; its reply-user field must show this author
        // name.
        View replyRow = (View) Quiz.waitText(() -> screen, reply).getParent();
        assertEquals("考生小李", ((TextView) replyRow.findViewById(R.id.tv_themeInfoListItem_replyUser)).getText().toString());
        // After sending, the dialog removes itself from the activity.
        TestSupport.waitFor(() -> !topic.commentReplyDialog.isAdded());
    }

    // The phone is turned while the reply dialog is open: the screen and the dialog are built again.
    @Test
    public void aReplyWrittenAfterTheScreenIsRebuiltAnswersTheComment() throws Exception {
        MainActivity main = Quiz.qaTab();
        View card = Quiz.row(Quiz.text(main.getWindow().getDecorView(), "分享你的行测提速技巧"), R.id.ll_listItemTopic_rootView);
        card.findViewById(R.id.iv_listItemTopic_img).performClick();
        // The test takes the launch intent itself instead of going through Quiz.next, so it owns
        // an ActivityController that can recreate the screen.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ThemeInfoActivity> screen = Robolectric.buildActivity(ThemeInfoActivity.class, open).setup();
        View row = (View) Quiz.waitText(() -> screen.get().getWindow().getDecorView(), "资料分析先看问题再读材料。").getParent().getParent();
        row.findViewById(R.id.rl_themeInfoListItem_comment).performClick();
        TestSupport.waitFor(() -> screen.get().commentReplyDialog.getView() != null);

        // recreate() destroys and rebuilds the activity, as when the phone is turned; the fragment
        // manager restores the open dialog.
        screen.recreate();
        final ThemeInfoActivity topic = screen.get();
        // The restored fragment is taken from the fragment manager instead of the new activity's
        // field. get() throws if no CommentReplyDialog was restored.
        final CommentReplyDialog dialog = (CommentReplyDialog) topic.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentReplyDialog).findFirst().get();
        TestSupport.waitFor(() -> dialog.getView() != null);
        String reply = "转屏后回复" + System.nanoTime();
        ((EditText) dialog.getView().findViewById(R.id.et_commentReply_comment)).setText(reply);
        dialog.getView().findViewById(R.id.rl_commentReply_commit).performClick();
        // The reply must still land under the comment chosen before the rebuild, showing the
        // author name.
        View replyRow = (View) Quiz.waitText(() -> topic.getWindow().getDecorView(), reply).getParent();
        assertEquals("考生小李", ((TextView) replyRow.findViewById(R.id.tv_themeInfoListItem_replyUser)).getText().toString());
        TestSupport.waitFor(() -> !dialog.isAdded());
    }

    @Test
    public void allTopicsOpenATopic() throws Exception {
        MainActivity main = Quiz.qaTab();
        // The topic strip's title opens the list of all topics.
        main.findViewById(R.id.rl_quiz_topicTitle).performClick();
        final BaseListFragmentActivity all = Quiz.next(BaseListFragmentActivity.class);
        // This checks the list type the title sets; the default of 0 makes a missing extra fail.
        assertEquals(10013, all.getIntent().getIntExtra("listType", 0));
        final View screen = all.getWindow().getDecorView();
        View topic = Quiz.row(Quiz.waitText(() -> screen, "备考路上，你最难坚持的是什么？"), R.id.ll_themeListItem_layout);
        // The topic's row shows a comment from it and its like count.
        assertNotNull(Quiz.text(topic, "每天早起刷题，坚持了三个月。"));
        assertNotNull(Quiz.text(topic, "1人点赞"));
        topic.performClick();
        final ThemeInfoActivity page = Quiz.next(ThemeInfoActivity.class);
        // The topic id is passed as a String extra.
        assertEquals("1", page.getIntent().getStringExtra("tid"));
        Quiz.waitText(() -> page.getWindow().getDecorView(), "说说你的备考故事，和大家一起坚持下去。");
    }
}
