package gwy.lorratix.app.courses;

import static gwy.lorratix.app.courses.Courses.click;
import static gwy.lorratix.app.courses.Courses.shows;
import static gwy.lorratix.app.courses.Courses.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyCourseActivity;

/** The course screen: a course's detail and chapters, playing, buying, chat, questions, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Courses.App.class, qualifiers = "w360dp-h880dp")
public class CourseScreenTest {

    @Before
    public void setUp() {
        Courses.studentOnWifi();
    }

    @Test
    public void courseRowOpensDetailWithTeachersRatingAndChapters() throws Exception {
        final MyCourseActivity list = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        TestSupport.waitFor(() -> shows(list.getWindow().getDecorView(), "申论系统班"));
        click(list.getWindow().getDecorView(), "申论系统班");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LessonVideoActivity.class.getName(), next.getComponent().getClassName());

        LessonVideoActivity course = Courses.openCourse(next);
        View screen = course.getWindow().getDecorView();
        assertEquals("申论系统班", text(screen, R.id.tv_videoIntroduction_title));
        assertEquals("9.2", text(screen, R.id.tv_videoIntroduction_score));
        assertEquals("120人已评", text(screen, R.id.tv_videoIntroduction_scoreNumber));
        assertTrue(shows(screen, "王老师"));
        for (String video : new String[]{"申论是什么", "材料阅读方法", "归纳概括题型"}) {
            assertTrue(video, shows(screen, video));
        }
        assertTrue(shows(screen, "第二章 归纳概括"));
    }
}
