/*
 * Drives the course screens under Robolectric against a test server to check lesson downloads end
 * to end, along with PDF handouts and sharing them. Before each test, setUp puts a student on
 * Wi-Fi and resets the server. A test then sets the server's transfer mode (cut, stall, fail, hold
 * or ok) to control how files arrive. It acts on the screens through the Courses helpers and polls
 * with TestSupport.waitFor until the screen or DownloadManagerNew reaches the expected state.
 * Finished files are checked byte for byte: fetch downloads the same path from the server again,
 * and the result is compared with the file the download manager recorded.
 */
package gwy.lorratix.app.courses;

import static gwy.lorratix.app.courses.Courses.click;
import static gwy.lorratix.app.courses.Courses.shows;
import static gwy.lorratix.app.courses.Courses.text;
import static gwy.lorratix.app.courses.Courses.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.utils.EncryptUtils;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.DownLoadVideoListActivity;
import gwy.lorratix.app.activity.DownLoadVideoViewActivity;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.MyHandoutsActivity;
import gwy.lorratix.app.activity.MyLessonActivity;
import gwy.lorratix.app.activity.PDFActivity;
import gwy.lorratix.app.download.utils.downloadnew.DownloadManagerNew;
import gwy.lorratix.app.views.MyPdfView;

/** Downloading lessons, managing the downloads, watching them offline, and handouts as PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Courses.App.class, qualifiers = "w360dp-h880dp")
public class DownloadTest {
    /**
     * Base URL of the test server. fetch, the expected handout URL and the PDF file name (the MD5
     * of the full URL) are all built from it, so it has to match the URLs the app requests.
     */
    private static final String HOST = "http://api.courses.example";

    /**
     * Runs before every test, so each one starts logged in on Wi-Fi with the server's course state
     * reset, and nothing the server kept from an earlier test leaks in.
     */
    @Before
    public void setUp() throws Exception {
        Courses.studentOnWifi();
        TestSupport.server("/__test/courses/reset");
    }

    /**
     * Course c1 in download mode offers one button per lesson; one lesson is downloaded on its
     * own, then the rest with 全部下载.
     */
    @Test
    public void chosenLessonsAreDownloadedFromTheCourseScreen() throws Exception {
        final View s = Courses.openCourse("c1").get().getWindow().getDecorView();
        click(s, "下载");
        // Three 点击下载 buttons, one for each of the lessons v11, v12 and v13 that the loop below
        // verifies.
        assertEquals(3, withText(s, "点击下载").size());
        click(s, "申论是什么");
        // The first lesson must finish before 全部下载 is pressed, so the count of 已下载 rows steps from
        // 1 to 3.
        TestSupport.waitFor(() -> withText(s, "已下载").size() == 1);
        click(s, "全部下载");
        TestSupport.waitFor(() -> withText(s, "已下载").size() == 3);
        for (String video : new String[]{"v11", "v12", "v13"}) {
            assertDownloaded(video);
        }
    }

    @Test
    public void aLessonThatFinishesBeforeTheMainThreadRunsAgainStaysDownloaded() throws Exception {
        // Checks that a lesson whose file completes while the main thread is held keeps its 已下载
        // state once the screen catches up.
        final View s = Courses.openCourse("c1").get().getWindow().getDecorView();
        click(s, "下载");
        Courses.press(s, "申论是什么"); // the main thread is busy until the file is whole
        // The loop polls with plain sleeps instead of waitFor, for at most 500 × 20 ms = 10 s. It
        // checks for null first because v11 has no record until the download starts.
        DownloadManagerNew downloads = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
        for (int i = 0; i < 500 && (downloads.getDownloadInfo("v11") == null
                || downloads.getDownloadInfo("v11").getDownloadStatus() != 1001); i++) {
            Thread.sleep(20);
        }
        // Only now may the screen catch up. The row must show 已下载, and status 1001 must still hold
        // afterwards.
        TestSupport.waitFor(() -> withText(s, "已下载").size() == 1);
        assertEquals(1001, downloads.getDownloadInfo("v11").getDownloadStatus());
        assertDownloaded("v11");
    }

    @Test
    public void aDownloadInterruptedHalfwayIsResumedWhereItBroke() throws Exception {
        // In cut mode the server breaks the transfer partway, so reaching 已下载 means the download
        // resumed.
        TestSupport.server("/__test/courses/transfer?mode=cut");
        final View s = Courses.openCourse("c4").get().getWindow().getDecorView();
        click(s, "下载");
        click(s, "宪法基础");
        TestSupport.waitFor(() -> shows(s, "已下载"));
        // The server goes back to ok before assertDownloaded, so fetch gets the whole file to
        // compare against.
        TestSupport.server("/__test/courses/transfer?mode=ok");
        assertDownloaded("v41");
    }

    // On a connection that stalls halfway, the user pauses a running download and resumes it at once.
    @Test
    public void aDownloadPausedAndResumedAtOnceCompletesOnce() throws Exception {
        TestSupport.server("/__test/courses/transfer?mode=stall");
        final View s = Courses.openCourse("c4").get().getWindow().getDecorView();
        click(s, "下载");
        click(s, "宪法基础");
        DownloadManagerNew downloads = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
        // Waits for the row to show 下载中 with 12 × 1024 = 12288 bytes recorded for v41, which is
        // where the stalled connection stops sending.
        TestSupport.waitFor(() -> shows(s, "下载中") && downloads.getDownloadInfo("v41").getDownloadSize() == 12 * 1024);
        waitRealTime(500);                        // it asks for the rest, which does not come yet
        // Pause and resume are pressed back to back, before the looper idles, so both land while
        // the first request is still hanging.
        Courses.press(s, "下载中");
        Courses.press(s, "已暂停");
        Courses.idle();
        waitRealTime(500);
        // The transfer is released. The wait accepts either final label so that a failure ends it
        // at once, and the extra 500 ms lets a second, duplicate transfer show itself before the
        // checks.
        TestSupport.server("/__test/courses/transfer?mode=ok");
        TestSupport.waitFor(() -> shows(s, "已下载") || shows(s, "下载失败,点击重试下载"));
        waitRealTime(500);
        assertTrue(shows(s, "已下载"));
        assertDownloaded("v41");
    }

    /**
     * Failed downloads are paused, resumed and deleted in My Downloads, and the list has to keep
     * the order in which they were created.
     */
    @Test
    public void downloadsArePausedResumedAndDeletedInMyDownloadsAndKeepTheirOrder() throws Exception {
        // Four downloads that fail (the lesson files are unavailable), made one after the other.
        TestSupport.server("/__test/courses/transfer?mode=fail");
        ActivityController<LessonVideoActivity> course = Courses.openCourse("c4");
        final View c = course.get().getWindow().getDecorView();
        click(c, "下载");
        for (String video : new String[]{"宪法基础", "民法要点", "刑法要点", "行政法要点"}) {
            click(c, video);
            // The 5 ms gap makes the four downloads start one after another, in the order the
            // expected rows 1 to 4 assume.
            Thread.sleep(5);
        }
        // All four downloads fail in fail mode, which leaves four records for My Downloads to
        // show.
        TestSupport.waitFor(() -> withText(c, "下载失败,点击重试下载").size() == 4);
        // The course screen is closed and the app restarted, so My Downloads builds its list after
        // a restart.
        course.get().finish();
        Courses.closed(course);
        Courses.restartApp();

        MyLessonActivity mine = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        final View s = mine.getWindow().getDecorView();
        // Page 1 of vp_download holds lv_downLoadVideoListNow_list, the in-progress list. Its rows
        // are named by lesson position and title.
        Courses.page(mine, R.id.vp_download, 1);
        assertEquals("4", text(s, R.id.tv_downloading_count));
        assertEquals(List.of("1_宪法基础.mp4", "2_民法要点.mp4", "3_刑法要点.mp4", "4_行政法要点.mp4"), rows(s));
        assertEquals(4, withText(s, "下载失败").size());

        // Swiping two rows away, the second before the list is drawn again, removes those two.
        ListView list = (ListView) s.findViewById(R.id.lv_downLoadVideoListNow_list);
        // The second row is held before anything is removed. Child 1 of each row is clicked for
        // both rows before idle redraws the list.
        View second = list.getChildAt(1);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) second).getChildAt(1).performClick();
        Courses.idle();
        assertEquals(List.of("3_刑法要点.mp4", "4_行政法要点.mp4"), rows(s));

        // One download runs while the other waits; the waiting one is paused, then resumed.
        TestSupport.server("/__test/courses/transfer?mode=hold");
        // In hold mode the first pressed row runs and the second waits with 等待中.
        Courses.press(s, "3_刑法要点.mp4");
        Courses.press(s, "4_行政法要点.mp4");
        TestSupport.waitFor(() -> shows(s, "等待中"));
        // Pressing the waiting row again pauses it.
        Courses.press(s, "4_行政法要点.mp4");
        TestSupport.waitFor(() -> shows(s, "已暂停"));
        TestSupport.server("/__test/courses/transfer?mode=ok");
        // Once the server is ok, 刑法要点 completes and leaves the list, and only the paused 行政法要点 is
        // left.
        TestSupport.waitFor(() -> rows(s).equals(List.of("4_行政法要点.mp4")) && shows(s, "已暂停"));
        Courses.press(s, "4_行政法要点.mp4");
        // The empty-list hint means the resumed download has finished too.
        TestSupport.waitFor(() -> shows(s, "快去下载几门课程吧！"));
        assertDownloaded("v43");
        assertDownloaded("v44");
        DownloadManagerNew downloads = DownloadManagerNew.getDownloadMananger(MyApplication.getContext());
        // The two deleted downloads leave no record in the manager.
        assertTrue(downloads.getDownloadInfo("v41") == null && downloads.getDownloadInfo("v42") == null);
    }

    /**
     * A lesson downloaded from course c4 is found under its course in My Downloads and played
     * offline to the end.
     */
    @Test
    public void aDownloadedLessonIsWatchedOffline() throws Exception {
        ActivityController<LessonVideoActivity> course = Courses.openCourse("c4");
        final View c = course.get().getWindow().getDecorView();
        click(c, "下载");
        click(c, "民法要点");
        TestSupport.waitFor(() -> shows(c, "已下载"));
        course.get().finish();
        Courses.closed(course);

        MyLessonActivity mine = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        final View s = mine.getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(s, "常识免费课"));
        click(s, "常识免费课");
        // Tapping the course row starts the video list screen, and its intent is passed on to
        // build that screen.
        Intent lesson = shadowOf(mine).getNextStartedActivity();
        DownLoadVideoListActivity videos = Robolectric.buildActivity(DownLoadVideoListActivity.class, lesson).setup().get();
        click(videos.getWindow().getDecorView(), "2_民法要点.mp4");
        Intent watch = shadowOf(videos).getNextStartedActivity();
        assertEquals(DownLoadVideoViewActivity.class.getName(), watch.getComponent().getClassName());

        // The player is given a five-second video. After play(2) the progress reads 00:02/00:05,
        // and the later play(4) carries playback past the end, which shows 播放完成 and finishes the
        // player.
        TXLivePlayer.setSimulatedDuration(5);
        DownLoadVideoViewActivity player = Robolectric.buildActivity(DownLoadVideoViewActivity.class, watch).setup().get();
        assertEquals("2_民法要点", text(player.getWindow().getDecorView(), R.id.tv_local_player_title));
        Courses.play(2);
        assertEquals("00:02/00:05", text(player.getWindow().getDecorView(), R.id.tv_play_pro));
        Courses.play(4);
        assertEquals("播放完成", Courses.latestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void handoutsOpenAsPdfInTheirScreenAndInTheCourseAndAreShared() throws Exception {
        // Handouts open as PDFs from My Handouts and from the course catalogue, and can be shared
        // by email.
        MyHandoutsActivity handouts = Robolectric.buildActivity(MyHandoutsActivity.class).setup().get();
        final View h = handouts.getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(h, "申论系统班"));
        click(h, "申论系统班");
        Intent open = shadowOf(handouts).getNextStartedActivity();
        // The list hands PDFActivity the handout's full URL in the fileUrl extra.
        assertEquals(HOST + "/files/handouts/c1.pdf", open.getStringExtra("fileUrl"));

        final PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        // The loading dialog closes once the PDF request is over, so its closing marks the end of
        // the download.
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        // The PDF is saved under MyPdfView.DOWNLOAD_PATH as the lowercase MD5 of its full URL plus
        // .pdf, so the test recomputes that name to find the file.
        File file = new File(MyPdfView.DOWNLOAD_PATH, EncryptUtils.md5(HOST + "/files/handouts/c1.pdf").toLowerCase() + ".pdf");
        assertArrayEquals(fetch("/files/handouts/c1.pdf"), Files.readAllBytes(file.toPath()));

        // (A device keeps one storage: the test JVM keeps the PDF folder and FileProvider's roots of an earlier test.)
        ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().getParentFile()
                .getParentFile().getParentFile().toPath());
        // Clearing FileProvider's sCache makes it rebuild its roots from the external storage
        // directory set just above.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        click(pdf.getWindow().getDecorView(), "分享");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.btn_sharePop_email).performClick();
        // Email sharing starts a chooser. Its wrapped intent carries the PDF as EXTRA_STREAM,
        // through the app's FileProvider authority.
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        Uri sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("gwy.lorratix.app.fileProvider", sent.getAuthority());

        // In the course screen a lesson's handout opens over the course.
        final View c = Courses.openCourse("c1").get().getWindow().getDecorView();
        Courses.tab(c, "目录");
        click(c, "讲义");
        final File lessonHandout = new File(MyPdfView.DOWNLOAD_PATH, EncryptUtils.md5(HOST + "/files/handouts/v11.pdf").toLowerCase() + ".pdf");
        // The lesson handout has arrived when the saved file is as long as what the server serves
        // for v11.pdf.
        TestSupport.waitFor(() -> lessonHandout.length() == fetch("/files/handouts/v11.pdf").length);
        assertTrue(c.findViewById(R.id.rl_handsout_share).isShown());
    }

    @Test
    public void aPdfRequestThatFailsClosesTheLoadingDialogAndSaysSo() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class);
        open.putExtra("title", "讲义");
        // A handout the server does not have, so the request fails.
        open.putExtra("fileUrl", HOST + "/files/handouts/gone.pdf");
        Robolectric.buildActivity(PDFActivity.class, open).setup();
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertEquals("下载失败", Courses.latestToast());
    }

    /**
     * Waits by the wall clock but still goes through waitFor, so the test keeps polling in the
     * same way as its other waits.
     */
    private static void waitRealTime(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Reads file_name from the list's current children, in display order. Only rows that are laid
     * out are included.
     */
    private static List<String> rows(View screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_downLoadVideoListNow_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    /** The downloaded file of a video holds what the server serves for it. */
    private static void assertDownloaded(String videoId) throws Exception {
        String path = DownloadManagerNew.getDownloadMananger(MyApplication.getContext()).getDownloadInfo(videoId).getFilePath();
        // videoId is the assertion message, so a mismatch names the video.
        assertArrayEquals(videoId, fetch("/course/video/" + videoId + ".mp4"), Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Reads the whole response body into memory. The loop stops when read returns -1 at end of
     * stream.
     */
    private static byte[] fetch(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
