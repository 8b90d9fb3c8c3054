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
        RecyclerView records = MineLists.open("学习记录", 10002);
        View record = MineLists.rowWith(records, "常识判断专项课");
        assertEquals("上次播放到：第1讲 法律常识 12:34", text(record, R.id.tv_recordListItem_content));
        record.performClick();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("310", course.getStringExtra("lessonId"));

        RecyclerView handouts = MineLists.open("我的讲义", 10004);
        MineLists.rowWith(handouts, "常识判断专项课").performClick();
        Intent pdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://api.platform.lessonhub.example/files/handouts/handout-310.pdf", pdf.getStringExtra("fileUrl"));
    }
}
