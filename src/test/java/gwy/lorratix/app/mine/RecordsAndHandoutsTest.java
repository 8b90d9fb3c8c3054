/*
 * Checks two "mine" lists that both show the seeded course. A playback record is first added
 * through the server, so the learning-record list (10002) has a row whose tap opens
 * LessonVideoActivity for course c1. The handout list (10004) row then opens PDFActivity with the
 * handout's file URL.
 */
package gwy.lorratix.app.mine;

import static gwy.lorratix.app.mine.MineLists.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.PDFActivity;

/** Learning records (10002) open their course; my handouts (10004) open the handout's PDF. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndHandoutsTest {

    @Test
    public void recordsOpenTheCourseAndHandoutsOpenThePdf() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // beyondTime is in seconds: 754 = 12 × 60 + 34, which the row shows as 12:34 after the
        // video's title.
        TestSupport.server("/api/bskgk/course/record/add?user_id=10001&token=seed-token-10001&courseId=c1&videoId=v11&beyondTime=754");
        RecyclerView records = MineLists.open("学习记录", 10002);
        View record = MineLists.rowWith(records, "申论系统班");
        assertEquals("上次播放到：申论是什么 12:34", text(record, R.id.tv_recordListItem_content));
        record.performClick();
        // The course id c1 from the record reaches the video screen as its lessonId extra.
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("lessonId"));

        RecyclerView handouts = MineLists.open("我的讲义", 10004);
        MineLists.rowWith(handouts, "申论系统班").performClick();
        // Each tap starts exactly one screen, so the next started activity is the PDF viewer.
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://api.courses.example/files/handouts/c1.pdf", pdf.getStringExtra("fileUrl"));
    }
}
