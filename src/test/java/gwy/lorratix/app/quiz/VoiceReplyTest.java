package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lorratix.audiolib.audio.AudioRecorder;
import com.lorratix.audiolib.db.UploadAudioDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.quiz.window.AudioPop;

/**
 * A teacher records a voice reply (AudioPop), sends it (cloud upload to this machine, then the reply) and
 * it shows in the thread and plays from its local copy; a student plays the seeded voice reply (downloaded).
 * Robolectric's MediaRecorder records nothing and its MediaPlayer decodes nothing: the test stands in for the
 * microphone (it writes the clip at the path the app gave the recorder) and tells the player the clip's length.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceReplyTest {

    @Before
    public void clipsLastThreeSeconds() {
        // Every clip reports 3000 ms and prepares with no delay. The 3100 ms idles below go just
        // past this, so playback ends and the label returns to 点击播放.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void teacherRecordsSendsAndPlaysVoiceReply() throws Exception {
        // Must run before qaTab(), which then skips the student login.
        Quiz.asTeacher();
        AnswerInfoActivity thread = open(Quiz.qaTab(), "申论大作文的结构应该怎么安排？");
        final View screen = thread.getWindow().getDecorView();
        assertNotNull(Quiz.text(screen, "申论大作文精讲")); // the course the question is about

        // RECORD_AUDIO is not granted yet, so this click only requests it. The pop opens on the
        // second click, after the grant.
        thread.findViewById(R.id.iv_answerInfo_audio).performClick(); // asks for the microphone first
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(thread).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        thread.findViewById(R.id.iv_answerInfo_audio).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AudioPop);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View bar = pop.getContentView();

        // hold the button: after 800 ms the recorder runs (MIC, MPEG-4, AAC) into the file the app chose
        View hold = bar.findViewById(R.id.btn_start_record);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The main looper only runs delayed work when the test advances it. Idling 800 ms lets the
        // delayed recorder start happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Both recorder fields are read by name, so renaming either breaks this test.
        AudioRecorder recorder = ReflectionHelpers.getField(pop, "recorder");
        ShadowMediaRecorder mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, mic.getAudioEncoder());
        try (FileOutputStream out = new FileOutputStream(mic.getOutputPath())) {
            // These 6000 bytes come back below as the size of the kept local copy.
            out.write(new byte[6000]); // what the microphone would have written
        }
        final android.widget.TextView time = bar.findViewById(R.id.tv_time);
        TestSupport.waitFor(() -> "00:02".equals(time.getText().toString())); // held for two seconds
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the button ends the recording and shows the playback bar with the recorded
        // length.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_play_audio).getVisibility());
        assertEquals("00:02", ((android.widget.TextView) bar.findViewById(R.id.tv_play_time)).getText().toString());

        bar.findViewById(R.id.iv_send_audio).performClick();
        // The upload and the reply run asynchronously, so the success toast is waited for.
        TestSupport.waitFor(() -> "发送成功".equals(Quiz.toast()));
        assertFalse(pop.isShowing());
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, "点击播放") != null); // the thread reloaded with it
        View play = Quiz.text(screen, "点击播放");
        String review = TestSupport.server("/api/bskgk/v2/question/review?commentId=q1003&supportAudio=1");
        // The reply's content must be the uploaded clip's url, named with the teacher's user id
        // 10002. Group 1 keeps that url for the local-copy lookup.
        java.util.regex.Matcher clip = java.util.regex.Pattern.compile(
                "\"reviewContent\": \"(http://upload.cloud.example/files/audio/android/10002_[^\"]+\\.mp4)\", \"reviewPic\": \"\", \"contentType\": \"2\"").matcher(review);
        assertTrue(clip.find());
        // wls_audio.db keeps the sent clip's local copy under its url
        assertEquals(6000, new java.io.File(UploadAudioDbManager.getDbMananger(thread).getLocalAudio(clip.group(1)).getFilePath()).length());

        play.performClick(); // plays the local copy kept when it was sent
        TestSupport.waitFor(() -> Quiz.text(screen, "播放中") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNotNull(Quiz.text(screen, "点击播放"));
    }

    @Test
    public void studentPlaysTheTeachersVoiceReply() throws Exception {
        AnswerInfoActivity thread = open(Quiz.qaTab(), "这道题为什么选B？我算出来是11%。");
        final View screen = thread.getWindow().getDecorView();
        TestSupport.waitFor(() -> Quiz.scrollTo(screen, "点击播放") != null);
        View play = Quiz.text(screen, "点击播放");
        assertNotNull(Quiz.scrollTo(screen, "2023年该市地区生产总值同比增长（ ）。")); // the linked exercise and its options
        assertNotNull(Quiz.scrollTo(screen, "10%"));
        // The play click waits until the audio manager reports it has initialised.
        TestSupport.waitFor(() -> com.lorratix.audiolib.WLSAudioManager.getManager(thread).initSuc());

        play.performClick(); // downloads the clip from the cloud store, then plays it
        TestSupport.waitFor(() -> Quiz.text(screen, "播放中") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNotNull(Quiz.text(screen, "点击播放"));
    }

    private static AnswerInfoActivity open(MainActivity main, String question) throws Exception {
        TestSupport.waitFor(() -> Quiz.scrollTo(main.getWindow().getDecorView(), question) != null);
        Quiz.row(Quiz.text(main.getWindow().getDecorView(), question), R.id.rl_answerListItem_rootLayout).performClick();
        AnswerInfoActivity thread = Quiz.next(AnswerInfoActivity.class);
        // Returns only once the thread screen shows the question, so callers find it loaded.
        Quiz.waitScrollTo(thread.getWindow().getDecorView(), question);
        return thread;
    }

}
