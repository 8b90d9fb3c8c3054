/*
 * Checks asking a question end to end under Robolectric with native graphics, so bitmaps are
 * really encoded and decoded. One path starts from the Q&A tab: it picks a category, enters text,
 * attaches a picture and submits. The checks then cover the new list row, the ticket count and the
 * stored picture, read back from the test server through TestSupport.server. A second test shows
 * that empty text or a missing category is refused without posting anything or using a ticket. The
 * third path starts from an exercise's analysis page, where the category is preset and the picture
 * and ticket sections are hidden, and checks that the question is stored against that exercise.
 */
package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.subject.activity.AnalysisActivity;

/** Asking a question from the Q&A tab (category, text, a picture) and from an analysis page (its exercise attached). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionTest {

    @Test
    public void askWithPictureAppearsInTheList() throws Exception {
        // The assertions expect two tickets shown before asking and one left afterwards.
        Quiz.tickets(1, 2);
        MainActivity main = Quiz.qaTab();
        main.findViewById(R.id.btn_answer_commit).performClick();
        final ReleaseActivity ask = Quiz.next(ReleaseActivity.class);
        final View screen = ask.getWindow().getDecorView();
        Quiz.waitScrollTo(screen, "申论").performClick();
        assertEquals("2", ((android.widget.TextView) ask.findViewById(R.id.tv_release_ticNum)).getText().toString());
        // The nanoTime suffix makes the text unique per run, so the list search and the server
        // regex cannot match a question left by an earlier run.
        String question = "申论的归纳概括题怎么拿高分？" + System.nanoTime();
        ((EditText) ask.findViewById(R.id.et_release_content)).setText(question);

        // the picture: 添加图片 -> the picker icon -> 选择本地图片 -> the album answers with a picture
        ask.findViewById(R.id.rl_release_choiseImg).performClick();
        ask.findViewById(R.id.iv_input_choiseImg).performClick();
        // Index 1 is the dialog's second entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Occupies the workers before the picture arrives, so its processing is queued behind the
        // sleeping tasks.
        busyWorkers();
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        // Submitting before the queued work can run means the later JPEG check only passes if the
        // submit still uploads the fully encoded picture.
        ask.findViewById(R.id.rl_release_commit).performClick(); // right after picking
        TestSupport.waitFor(ask::isFinishing);
        View row = Quiz.row(Quiz.waitText(() -> main.getWindow().getDecorView(), question), R.id.ll_answerListItem_root);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_answerListItem_img).getVisibility());
        // The count fell from 2 to 1, so the question used one ticket.
        assertTrue(TestSupport.server("/api/question_coupon/num?user_id=10001").contains("\"totalCouponNum\": 1"));
        String mine = TestSupport.server("/api/bskgk/v2/question/my_question_new?userid=10001&pageSize=50");
        // Group 1 captures the path of reviewPic stored right after this question's text; the path
        // ends in .png, yet the bytes are checked as JPEG below.
        java.util.regex.Matcher picture = java.util.regex.Pattern.compile(question + "\", \"reviewPic\": \"http://[^\"]+(/files/img/[^\"]+\\.png)\"").matcher(mine);
        assertTrue(picture.find());
        assertWholeJpeg(picture.group(1));
    }

    @Test
    public void textAndCategoryAreRequired() throws Exception {
        Quiz.tickets(1, 2);
        TestSupport.loggedInAsSeededStudent();
        final ReleaseActivity ask = Robolectric.buildActivity(ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", "1")).setup().get();
        // Waits until the category list has loaded, so each refusal below comes from validation
        // and not from an unfinished screen.
        Quiz.waitScrollTo(ask.getWindow().getDecorView(), "面试");
        ask.findViewById(R.id.rl_release_commit).performClick();
        assertEquals("连一个字都懒得打吗？", Quiz.toast());
        ((EditText) ask.findViewById(R.id.et_release_content)).setText("   ");
        ask.findViewById(R.id.rl_release_commit).performClick();
        // Whitespace-only text gives the same message as empty text, so the content is trimmed
        // before it is checked.
        assertEquals("连一个字都懒得打吗？", Quiz.toast());
        ((EditText) ask.findViewById(R.id.et_release_content)).setText("没有选类别的问题");
        ask.findViewById(R.id.rl_release_commit).performClick();
        assertEquals("请先选择您的问题类别", Quiz.toast());
        // After the three refusals the screen stays open, nothing with this text reaches the
        // server, and the ticket count is still 2.
        assertFalse(ask.isFinishing());
        assertFalse(TestSupport.server("/api/bskgk/v2/question/my_question_new?userid=10001&pageSize=50").contains("没有选类别的问题"));
        assertTrue(TestSupport.server("/api/question_coupon/num?user_id=10001").contains("\"totalCouponNum\": 2"));
    }

    @Test
    public void fromTheAnalysisOfAQuestionsExerciseInItsCategory() throws Exception {
        Quiz.tickets(0, 0); // switch off: asking takes no ticket
        MainActivity main = Quiz.qaTab();
        View row = Quiz.row(Quiz.scrollTo(main.getWindow().getDecorView(), "这道题为什么选B？我算出来是11%。"),
                R.id.ll_answerListItem_root);
        Quiz.text(row, "2023年该市地区生产总值同比增长").performClick(); // the linked exercise opens its analysis
        final AnalysisActivity analysis = Quiz.next(AnalysisActivity.class);
        // The commit button is enabled only once the analysis has loaded, so clicking earlier
        // would test nothing.
        TestSupport.waitFor(() -> analysis.findViewById(R.id.btn_analysis_commit).isEnabled());
        analysis.findViewById(R.id.btn_analysis_commit).performClick();

        final ReleaseActivity ask = Quiz.next(ReleaseActivity.class);
        Quiz.waitScrollTo(ask.getWindow().getDecorView(), "资料分析");
        // The subject line is visible, and the picture and ticket sections are hidden, when asking
        // from an exercise.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_release_subject).getVisibility());
        assertEquals(View.GONE, ask.findViewById(R.id.rl_release_choiseImg).getVisibility());
        assertEquals(View.GONE, ask.findViewById(R.id.ll_release_ticket).getVisibility());
        String question = "为什么不是选C？" + System.nanoTime();
        ((EditText) ask.findViewById(R.id.et_release_content)).setText(question);
        ask.findViewById(R.id.rl_release_commit).performClick();
        TestSupport.waitFor(ask::isFinishing);
        // The first entry in the server's list for this exercise must be the question just asked,
        // with its category taken from the exercise.
        org.json.JSONObject asked = new org.json.JSONObject(TestSupport.server("/api/bskgk/v2/question?customId=s009&commentSource=2"))
                .getJSONObject("result").getJSONArray("questionInfoList").getJSONObject(0);
        assertEquals(question, asked.getString("reviewContent"));
        assertEquals("资料分析", asked.getString("question_page_title"));
        // The whole path shows no toast.
        assertNull(Quiz.toast());
    }

    /** A picture in the "album". */
    static File picture() throws Exception {
        // An 800 by 600 bitmap of one colour is written as PNG; PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80, 140, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Other work keeps the app's five workers busy until the same moment a second from now, so a picture picked now
     * is compressed only after 提交 is tapped.
     */
    static void busyWorkers() {
        // One shared deadline makes all five tasks end at the same moment rather than one second
        // after each starts.
        final long until = System.currentTimeMillis() + 1000;
        for (int i = 0; i < 5; i++) {
            com.lorratix.baselib.utils.ThreadMananger.getThreadProxyPool().execute(() -> {
                try {
                    // Math.max keeps the sleep at zero or more, since Thread.sleep throws on a
                    // negative time.
                    Thread.sleep(Math.max(0, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
            });
        }
    }

    /** The picture that the server stored at this path starts and ends with the JPEG markers. */
    static void assertWholeJpeg(String path) throws Exception {
        byte[] b;
        try (java.io.InputStream in = new java.net.URL("http://api.platform.example" + path).openStream()) {
            b = in.readAllBytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker and 0xFF 0xD9 is the end-of-image marker;
        // masking with 0xFF is needed because Java bytes are signed, and the length check keeps
        // the indexes in range.
        assertTrue(b.length > 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8
                && (b[b.length - 2] & 0xFF) == 0xFF && (b[b.length - 1] & 0xFF) == 0xD9);
    }
}
