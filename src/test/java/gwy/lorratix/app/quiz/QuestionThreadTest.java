/*
 * Runs a question thread through the app's screens on the local test server in three Robolectric
 * tests. An asker opens an answered question from the Q&A tab, shares it and posts a follow-up. A
 * teacher opens an open question, replies and closes it, and the server's question detail then
 * shows it as completed and answered. The last test sends a picture reply followed by a text-only
 * reply and checks the picture only on the first. Posted texts get System.nanoTime() appended so
 * each run's text is unique and no older row can satisfy a wait.
 */
package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.quiz.activity.ReleaseActivity;

/** A question's thread: the asker reads the teacher's answer, shares it and follows up; a teacher replies and closes it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionThreadTest {

    /**
     * As the asker, the answered question shows the teacher's name and answer, and the reply bar
     * stays hidden.
     */
    @Test
    public void askerReadsSharesAndFollowsUp() throws Exception {
        MainActivity main = Quiz.qaTab();
        Quiz.row(Quiz.scrollTo(main.getWindow().getDecorView(), "资料分析里的增长率和增长量怎么快速比较？"),
                R.id.rl_answerListItem_rootLayout).performClick();
        final AnswerInfoActivity thread = Quiz.next(AnswerInfoActivity.class);
        final View screen = thread.getWindow().getDecorView();
        Quiz.waitText(() -> screen, "先看基期量和增长率的乘积");
        assertNotNull(Quiz.text(screen, "李老师"));
        assertNotNull(Quiz.text(screen, "资料分析里的增长率和增长量怎么快速比较？"));
        // The input bar is only for teachers, so it is GONE on the asker's thread.
        assertEquals(View.GONE, thread.findViewById(R.id.ll_answerInfo_input).getVisibility());

        thread.findViewById(R.id.rl_answerInfo_share).performClick();
        // Robolectric keeps the last PopupWindow shown in the app, which here is the share sheet
        // opened by the tap just before.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.btn_sharePop_weibo).performClick();
        TestSupport.waitFor(() -> "分享成功".equals(Quiz.toast()));

        Quiz.text(screen, "追问").performClick();
        final ReleaseActivity followUp = Quiz.next(ReleaseActivity.class);
        // The content is set only after the follow-up form shows this text, so typing does not
        // race the screen's loading.
        Quiz.waitScrollTo(followUp.getWindow().getDecorView(), "资料分析");
        // The ticket section is hidden on a follow-up.
        assertEquals(View.GONE, followUp.findViewById(R.id.ll_release_ticket).getVisibility());
        String text = "那增长率相同时怎么比？" + System.nanoTime();
        ((EditText) followUp.findViewById(R.id.et_release_content)).setText(text);
        followUp.findViewById(R.id.rl_release_commit).performClick();
        // The follow-up screen finishes after sending, and the new text must then appear on the
        // thread screen, which is still alive.
        TestSupport.waitFor(followUp::isFinishing);
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, text) != null);
    }

    /**
     * As a teacher, the answer button on the Q&A tab is hidden, and the unanswered question shows
     * the waiting line with the input bar visible.
     */
    @Test
    public void teacherRepliesAndClosesTheQuestion() throws Exception {
        Quiz.asTeacher();
        MainActivity main = Quiz.qaTab();
        assertEquals(View.GONE, main.findViewById(R.id.btn_answer_commit).getVisibility());
        Quiz.row(Quiz.scrollTo(main.getWindow().getDecorView(), "结构化面试答题时间不够怎么办？"),
                R.id.rl_answerListItem_rootLayout).performClick();
        final AnswerInfoActivity thread = Quiz.next(AnswerInfoActivity.class);
        final View screen = thread.getWindow().getDecorView();
        Quiz.waitText(() -> screen, "老师正在赶来解答的路上");
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_answerInfo_input).getVisibility());

        String reply = "先把每道题的答题框架想好，再按要点展开。" + System.nanoTime();
        ((EditText) thread.findViewById(R.id.et_answerInfo_input)).setText(reply);
        thread.findViewById(R.id.iv_answerInfo_commit).performClick();
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, reply) != null);
        // The input box is emptied once the reply is shown, so the next reply starts blank.
        assertEquals("", ((EditText) thread.findViewById(R.id.et_answerInfo_input)).getText().toString());

        Quiz.text(screen, "完结").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The close only happens after the positive button of the confirm dialog is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(thread::isFinishing);
        // q1004 is the question opened above; both flags are checked in the server's raw JSON,
        // spacing included.
        String detail = TestSupport.server("/api/bskgk/v2/question/detail?commentId=q1004");
        assertTrue(detail.contains("\"is_completed\": 1") && detail.contains("\"hasAnswered\": 1"));
    }

    // The teacher replies with a picture, then replies with text only.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextReplyAfterAPictureReplyHasNoPicture() throws Exception {
        // This needs native graphics mode so the picked picture can be decoded and the thumbnail
        // drawn as real image data.
        Quiz.asTeacher();
        MainActivity main = Quiz.qaTab();
        Quiz.row(Quiz.scrollTo(main.getWindow().getDecorView(), "结构化面试答题时间不够怎么办？"),
                R.id.rl_answerListItem_rootLayout).performClick();
        final AnswerInfoActivity thread = Quiz.next(AnswerInfoActivity.class);
        final View screen = thread.getWindow().getDecorView();
        Quiz.waitText(() -> screen, "结构化面试答题时间不够怎么办？");

        String withPicture = "看这张答题框架图。" + System.nanoTime();
        ((EditText) thread.findViewById(R.id.et_answerInfo_input)).setText(withPicture);
        thread.findViewById(R.id.iv_answerInfo_photo).performClick();
        thread.findViewById(R.id.iv_answerInfo_choiseImg).performClick();
        // Item 1 of the choice dialog starts an activity, and its intent is taken as the pick
        // request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(thread).getNextStartedActivity();
        AskQuestionTest.busyWorkers();
        // The pick is answered as RESULT_OK with a file Uri of the test picture, as the started
        // activity would return it.
        shadowOf(thread).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AskQuestionTest.picture())));
        thread.findViewById(R.id.iv_answerInfo_commit).performClick(); // right after picking
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, withPicture) != null);
        // The row for the picture reply must show the teacher's image view.
        assertEquals(View.VISIBLE, Quiz.row(Quiz.scrollTo(screen, withPicture), R.id.ll_commentListItem_teacherLayout)
                .findViewById(R.id.iv_commentListItem_teacherImg).getVisibility());
        java.util.regex.Matcher picture = java.util.regex.Pattern.compile(withPicture + "\", \"reviewPic\": \"http://[^\"]+(/files/img/[^\"]+)\"")
                .matcher(TestSupport.server("/api/bskgk/v2/question/review?commentId=" + thread.getIntent().getStringExtra("commentId")));
        assertTrue(picture.find());
        // The captured path is handed to the shared check in AskQuestionTest, so the uploaded file
        // is checked as well as the reply.
        AskQuestionTest.assertWholeJpeg(picture.group(1));

        String textOnly = "每道题控制在三分钟以内。" + System.nanoTime();
        ((EditText) thread.findViewById(R.id.et_answerInfo_input)).setText(textOnly);
        thread.findViewById(R.id.iv_answerInfo_commit).performClick();
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, textOnly) != null);
        // The text-only reply sent right after the picture reply must not show an image, so the
        // picked picture must not carry over to it.
        assertEquals(View.GONE, Quiz.row(Quiz.scrollTo(screen, textOnly), R.id.ll_commentListItem_teacherLayout)
                .findViewById(R.id.iv_commentListItem_teacherImg).getVisibility());
    }
}
