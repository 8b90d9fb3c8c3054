/*
 * Exercises the course screen against the test server: opening a course from a list, playback on a
 * simulated player clock, the trial limit and buying, live chat, questions, the user's course
 * tabs, recently watched lessons, and the share reward. Each test gets a fresh Courses.App, which
 * clears the download and player singletons before the app starts. Each test also begins with the
 * seeded student on Wi-Fi and the server's courses reset. Time moves only when Courses.play or
 * waitWithClock advances the main looper. The tall w360dp-h880dp screen matters because shows and
 * click count only views lying inside the window.
 */
package gwy.lorratix.app.courses;

import static gwy.lorratix.app.courses.Courses.click;
import static gwy.lorratix.app.courses.Courses.shows;
import static gwy.lorratix.app.courses.Courses.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.tencent.rtmp.TXLivePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.beecloud.BCPay;
import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyCourseActivity;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.activity.RecentWatchActivity;
import gwy.lorratix.app.activity.UserCourseActivity;
import gwy.lorratix.quiz.activity.ReleaseActivity;

/** The course screen: a course's detail and chapters, playing, buying, chat, questions, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Courses.App.class, qualifiers = "w360dp-h880dp")
public class CourseScreenTest {

    @Before
    public void setUp() throws Exception {
        Courses.studentOnWifi();
        // Called before each test because several tests change server data, such as buying c2,
        // posting chat and claiming the share reward.
        TestSupport.server("/__test/courses/reset");
    }

    @Test
    public void courseRowOpensDetailWithTeachersRatingAndChapters() throws Exception {
        final MyCourseActivity list = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        // The list loads asynchronously, so the row is awaited before the click, and the intent it
        // starts is then opened as the course screen.
        TestSupport.waitFor(() -> shows(list.getWindow().getDecorView(), "申论系统班"));
        click(list.getWindow().getDecorView(), "申论系统班");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LessonVideoActivity.class.getName(), next.getComponent().getClassName());

        LessonVideoActivity course = Courses.openCourse(next).get();
        View screen = course.getWindow().getDecorView();
        assertEquals("申论系统班", text(screen, R.id.tv_videoIntroduction_title));
        assertEquals("9.2", text(screen, R.id.tv_videoIntroduction_score));
        assertEquals("120人已评", text(screen, R.id.tv_videoIntroduction_scoreNumber));
        assertTrue(shows(screen, "王老师"));
        Courses.tab(screen, "目录");
        for (String video : new String[]{"申论是什么", "材料阅读方法", "归纳概括题型"}) {
            assertTrue(video, shows(screen, video));
        }
        assertTrue(shows(screen, "第二章 归纳概括"));
    }

    @Test
    public void lessonPlaysPausesSeeksAndResumesWhereLeft() throws Exception {
        // A 300-second simulated video, so the total time reads 05:00.
        TXLivePlayer.setSimulatedDuration(300);
        ActivityController<LessonVideoActivity> screen = Courses.openCourse("c4");
        LessonVideoActivity course = screen.get();
        View s = course.getWindow().getDecorView();
        // With no saved progress for c4, the screen opens on its centre play button instead of
        // resuming a video.
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_center_lessonVideo_play).getVisibility());
        Courses.tab(s, "目录");
        click(s, "宪法基础");
        Courses.play(30);
        assertEquals("00:30", text(s, R.id.tv_lessonVideo_playTime));
        assertEquals("05:00", text(s, R.id.tv_lessonVideo_videoTime));

        // The first click pauses, so 10 more seconds leave 00:30; the second click resumes, so 10
        // seconds later the time reads 00:40.
        s.findViewById(R.id.iv_player_pause_mini).performClick();
        Courses.play(10);
        assertEquals("00:30", text(s, R.id.tv_lessonVideo_playTime));
        s.findViewById(R.id.iv_player_pause_mini).performClick();
        Courses.play(10);
        assertEquals("00:40", text(s, R.id.tv_lessonVideo_playTime));

        s.findViewById(R.id.play_rate_4).performClick();
        Courses.play(10);
        // With play_rate_4 at double speed, 10 simulated seconds should add 20 to the position;
        // the check accepts 19 as well as 20.
        int atDoubleSpeed = Courses.seconds(text(s, R.id.tv_lessonVideo_playTime)) - 40;
        assertTrue(String.valueOf(atDoubleSpeed), atDoubleSpeed >= 19 && atDoubleSpeed <= 20);
        SeekBar bar = (SeekBar) s.findViewById(R.id.pb_lessonVideo_progress);
        bar.setProgress(150);
        // Setting the progress alone does not seek; the listener's onStopTrackingTouch does, as a
        // released thumb would. Seeking to 150 (02:30) and then playing one second at normal rate
        // gives 02:31.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        s.findViewById(R.id.play_rate_1).performClick();
        Courses.play(1);
        assertEquals("02:31", text(s, R.id.tv_lessonVideo_playTime));

        s.findViewById(R.id.btn_lessonVideo_full).performClick();
        // Full screen requests landscape and shows the full-screen bar, and its back button
        // restores portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, course.getRequestedOrientation());
        assertEquals(View.VISIBLE, s.findViewById(R.id.fl_player_bar_full).getVisibility());
        s.findViewById(R.id.btn_lessonVideo_back_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, course.getRequestedOrientation());

        // Leaving keeps the position; the course opens again where it was left, from the start for
        // another video, and where that one was left when it is taken up again.
        s.findViewById(R.id.btn_lessonVideo_back_mini).performClick();
        assertTrue(course.isFinishing());
        // The finished screen goes through pause, stop and destroy as the system would take it.
        // Opening c4 again resumes 宪法基础 where it was left, so one more second reads 02:32.
        Courses.closed(screen);
        course = Courses.openCourse("c4").get();
        s = course.getWindow().getDecorView();
        Courses.play(1);
        assertEquals("宪法基础", text(s, R.id.tv_title_mini));
        assertEquals("02:32", text(s, R.id.tv_lessonVideo_playTime));
        Courses.tab(s, "目录");
        int left = Courses.seconds(text(s, R.id.tv_lessonVideo_playTime));
        click(s, "民法要点");
        Courses.play(5);
        // Another video starts at zero, so 5 seconds read 00:05. Going back to 宪法基础 continues from
        // the saved position, so one second later it reads left + 1.
        assertEquals("00:05", text(s, R.id.tv_lessonVideo_playTime));
        click(s, "宪法基础");
        Courses.play(1);
        assertEquals(left + 1, Courses.seconds(text(s, R.id.tv_lessonVideo_playTime)));
    }

    @Test
    public void paidVideoStopsAtTrialLimitAndPlaysOnOnceBought() throws Exception {
        TXLivePlayer.setSimulatedDuration(1200);
        View s = Courses.openCourse("c2").get().getWindow().getDecorView();
        click(s, "开始播放");
        // After 179 seconds of the trial the time reads 02:59. Ten more seconds leave it there and
        // show the black overlay with the trial-over tip, which means playback stopped at the
        // limit.
        Courses.play(179);
        assertEquals("片段阅读", text(s, R.id.tv_title_mini));
        assertEquals("02:59", text(s, R.id.tv_lessonVideo_playTime));
        Courses.play(10);
        assertEquals(View.VISIBLE, s.findViewById(R.id.fl_blackView_mini).getVisibility());
        assertEquals("试看结束，观看完整版请购买", text(s, R.id.tv_black_tip_nimi));
        assertEquals("02:59", text(s, R.id.tv_lessonVideo_playTime));

        assertEquals("￥198.0", text(s, R.id.tv_price_full));
        click(s, "￥198.0");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("c2", pay.getStringExtra("id"));

        // bought (the test lets the billing stand-in succeed), the course plays past the trial
        final PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        TestSupport.waitFor(() -> payScreen.findViewById(R.id.tv_pay_title) != null
                && "行测提分班".equals(text(payScreen.getWindow().getDecorView(), R.id.tv_pay_title)));
        payScreen.findViewById(R.id.ll_pay_aliPay).performClick();
        // The payment result is set after the method is chosen but before the pay click, so that
        // click receives SUCCESS and the pay screen finishes.
        BCPay.setNextPaymentResultForTest("SUCCESS");
        payScreen.findViewById(R.id.btn_pay_pay).performClick();
        TestSupport.waitFor(payScreen::isFinishing);
        View bought = Courses.openCourse("c2").get().getWindow().getDecorView();
        // A plain string comparison works here because both sides are zero-padded mm:ss. The
        // reopened course must resume at 02:59 or later, not from zero.
        Courses.waitWithClock(() -> text(bought, R.id.tv_lessonVideo_playTime).compareTo("02:59") >= 0); // resumes where the trial stopped
        Courses.play(30);
        // Thirty more seconds from at least 179 must pass 200, so playback went beyond the trial
        // stop.
        assertTrue(Courses.seconds(text(bought, R.id.tv_lessonVideo_playTime)) > 200);
        assertFalse(bought.findViewById(R.id.fl_blackView_mini).isShown());
    }

    @Test
    public void liveChatShowsMessagesAndSends() throws Exception {
        View s = Courses.openCourse("c3").get().getWindow().getDecorView();
        Courses.tab(s, "聊天");
        // Chat messages appear only as the simulated clock runs, hence waitWithClock instead of
        // waitFor.
        Courses.waitWithClock(() -> shows(s, "同学们好，今晚答疑申论大作文"));
        Courses.sendChat(s, "老师，小作文怎么写？");
        Courses.waitWithClock(() -> shows(s, "老师，小作文怎么写？"));
        assertTrue(TestSupport.server("/api/bskgk/chat?courseId=c3&userid=10001").contains("老师，小作文怎么写？"));
    }

    // The user leaves the app with the chat open and comes back; a message is posted meanwhile from elsewhere.
    @Test
    public void liveChatKeepsShowingNewMessagesAfterLeavingTheAppAndComingBack() throws Exception {
        ActivityController<LessonVideoActivity> screen = Courses.openCourse("c3");
        View s = screen.get().getWindow().getDecorView();
        Courses.tab(s, "聊天");
        Courses.waitWithClock(() -> shows(s, "同学们好，今晚答疑申论大作文"));
        // Pause and stop stand for leaving the app, and restart and resume for coming back after 5
        // simulated seconds. The message is posted on the server only after the return, so seeing
        // it shows the chat kept refreshing after resume.
        screen.pause().stop();
        Courses.play(5);
        screen.restart().resume();
        TestSupport.server("/api/bskgk/chat/release?courseId=c3&chatType=1&userid=10001&content="
                + java.net.URLEncoder.encode("大家好", "UTF-8"));        // sent from the student's other phone
        Courses.waitWithClock(() -> shows(s, "大家好"));
    }

    @Test
    public void chatSendingDuringTheCooldownIsRefusedEvenAcrossAnOfflineSpell() throws Exception {
        View s = Courses.openCourse("c3").get().getWindow().getDecorView();
        Courses.tab(s, "聊天");
        Courses.sendChat(s, "第一条");
        Courses.waitWithClock(() -> shows(s, "第一条"));
        Courses.sendChat(s, "第二条");
        // Sent right after the first message and inside the cooldown, the second is refused with a
        // toast and never posted.
        assertEquals("亲发送太快了，先按摩下手指哈！", Courses.latestToast());

        // Wi-Fi drops for 4 simulated seconds and returns, after which the third message is
        // accepted. The server's chat then holds the first and third messages but not the refused
        // second.
        Courses.network(ConnectivityManager.TYPE_WIFI, false);
        Courses.play(4);
        Courses.network(ConnectivityManager.TYPE_WIFI, true);
        Courses.sendChat(s, "第三条");
        Courses.waitWithClock(() -> shows(s, "第三条"));
        String chat = TestSupport.server("/api/bskgk/chat?courseId=c3&userid=10001");
        assertTrue(chat.contains("第一条") && chat.contains("第三条") && !chat.contains("第二条"));
    }

    @Test
    public void courseQuestionsListAndAskWithTheCourse() throws Exception {
        LessonVideoActivity course = Courses.openCourse("c1").get();
        View s = course.getWindow().getDecorView();
        Courses.tab(s, "问答");
        TestSupport.waitFor(() -> shows(s, "归纳概括题要写多少字合适？"));
        click(s, "我要提问");
        Intent ask = shadowOf(course).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), ask.getComponent().getClassName());
        // Asking from the course passes along its id, name and cover URL.
        assertEquals("c1", ask.getStringExtra("courseId"));
        assertEquals("申论系统班", ask.getStringExtra("courseName"));
        assertTrue(ask.getStringExtra("courseCover").endsWith("/cover-c1.png"));
    }

    @Test
    public void myCoursesInPaidAndFreeTabs() throws Exception {
        final UserCourseActivity mine = Robolectric.buildActivity(UserCourseActivity.class).setup().get();
        final View s = mine.getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(s, "申论系统班"));
        // The paid tab shows first, so the free course appears only after the pager moves to page
        // 1.
        assertFalse(shows(s, "常识免费课"));
        Courses.page(mine, R.id.vp_commonTab_frag, 1);
        TestSupport.waitFor(() -> shows(s, "常识免费课"));
        assertTrue(shows(s, "周三直播答疑"));
        click(s, "常识免费课");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c4", next.getStringExtra("lessonId"));
    }

    @Test
    public void aWatchedLessonIsListedAsRecentlyWatched() throws Exception {
        TXLivePlayer.setSimulatedDuration(600);
        ActivityController<LessonVideoActivity> screen = Courses.openCourse("c4");
        Courses.tab(screen.get().getWindow().getDecorView(), "目录");
        click(screen.get().getWindow().getDecorView(), "刑法要点");
        Courses.play(20);
        // Leaving after 20 seconds of 刑法要点 and closing the screen makes the recent list show that
        // video at 00:20. Its row opens c4 again.
        screen.get().goback();
        Courses.closed(screen);

        final RecentWatchActivity recent = Robolectric.buildActivity(RecentWatchActivity.class).setup().get();
        final View s = recent.getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(s, "上次播放到：刑法要点 00:20"));
        click(s, "常识免费课");
        Intent next = shadowOf(recent).getNextStartedActivity();
        assertEquals("c4", next.getStringExtra("lessonId"));
    }

    @Test
    public void sharingACourseEarnsItsRewardOnce() throws Exception {
        LessonVideoActivity course = Courses.openCourse("c1").get();
        View s = course.getWindow().getDecorView();
        assertEquals("分享得5元", text(s, R.id.tv_lessonVideo_bonus));
        // The same QQ share runs twice: the first toast carries the 5.00 reward and the second
        // only plain success, so the reward is paid once.
        for (String answer : new String[]{"分享成功，获得5.00元奖励", "分享成功"}) {
            s.findViewById(R.id.rl_share_player).performClick();
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            share.getContentView().findViewById(R.id.btn_sharePop_qq).performClick();
            TestSupport.waitFor(() -> answer.equals(Courses.latestToast()));
        }
    }
}
