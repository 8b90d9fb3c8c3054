package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TestCompleteActivity;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.fragment.RadioSubjectFragment;

/** Steps the practice tests share: the exam tab, the next screen the app starts, answering a question page. */
final class Practice {
    private Practice() {
    }

    /** The seeded student logged in, who has seen the first-run guide of the practice screens. */
    static void loggedIn() {
        TestSupport.loggedInAsSeededStudent();
        // Marks the first-run guide as seen, so its overlay does not cover the question pages.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "GUIDE_KEY_TEST", "1");
    }

    /** The seeded student, logged in, on the exam tab (its home loaded). */
    static MainActivity examTab() throws Exception {
        loggedIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the exam tab.
        main.selectTab(1);
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_exam_userName) != null);
        return main;
    }

    /** Builds the screen the app started last (as Android would) and waits until it has its content. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws Exception {
        // Each call consumes one started intent from the queue, so the screens must be taken in
        // the order they were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built with the app's own intent, so it gets the same extras it would on a
        // device.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lets the app's timers and delayed steps run for the given time. */
    static void pass(long millis) {
        // This advances the main looper clock, running every posted or delayed step that falls due
        // within the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The question page the pager shows. */
    static View page(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Neighbour pages also have views. Only the page with the user-visible hint is the one
            // shown.
            if (f instanceof RadioSubjectFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no question page shown");
    }

    /** Taps the options of the shown page given as letters ("A", "A,C"); multiple choice then taps 下一题. */
    static void answer(FragmentActivity activity, SubjectInfo subject, String letters) {
        View page = page(activity);
        for (String letter : letters.split(",")) {
            // The letter maps to the option id: "A" to rl_radioSubject_answer1, "C" to
            // rl_radioSubject_answer3.
            int i = "ABCD".indexOf(letter.trim());
            page.findViewById(activity.getResources().getIdentifier("rl_radioSubject_answer" + (i + 1), "id",
                    activity.getPackageName())).performClick();
        }
        // Type "1" turns the page on the tap itself. Any other type waits for 下一题.
        if (!"1".equals(subject.subjectType)) {
            page.findViewById(R.id.tv_radioSubject_next).performClick();
        }
        // 200 ms lets the page change run before the next question is read.
        pass(200);
    }

    /** A wrong answer to the question: the first option that is not part of its key. */
    static String wrong(SubjectInfo subject) {
        for (String letter : new String[]{"A", "B", "C", "D"}) {
            // The first letter missing from the key is used. For example, key "A,C" gives "B".
            if (!subject.correctItem.contains(letter)) {
                return letter;
            }
        }
        throw new AssertionError();
    }

    /** A topic's paper as TopicActivity opens it (行测, the node's section code). */
    static QuickTestActivity topicPaper(String sectionCode) throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickTestActivity.class);
        intent.putExtra("paperTypeId", "201607301639232601224301");
        intent.putExtra("sectionCode", sectionCode);
        final QuickTestActivity test = Robolectric.buildActivity(QuickTestActivity.class, intent).setup().get();
        // Answers may start only once the paper's data has arrived.
        TestSupport.waitFor(() -> test.tData != null);
        pass(100);
        return test;
    }

    /** Answers every question in turn, those at the given positions wrongly; the last answer opens the submit dialog. */
    static void answerAll(QuickTestActivity test, Integer... wrong) {
        List<Integer> wrongOnes = java.util.Arrays.asList(wrong);
        for (int i = 0; i < test.tData.subjectList.size(); i++) {
            // Each answer must have turned the page, so position i is always question i.
            assertEquals(i, test.vp_quickTest.getCurrentItem());
            SubjectInfo s = test.tData.subjectList.get(i);
            answer(test, s, wrongOnes.contains(i) ? wrong(s) : s.correctItem);
        }
    }

    /** Taps 交卷 in the submit dialog and opens the result screen the app starts. */
    static TestCompleteActivity submit() throws Exception {
        latestDialog().findViewById(R.id.tv_dialogCommit_commit).performClick();
        // The result screen is started asynchronously, so wait for its intent before building it.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(TestCompleteActivity.class);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every toast text shown so far (the app's toasts carry their text in a custom view). */
    static String toasts() {
        StringBuilder all = new StringBuilder();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast t : shown) {
            // The app's toasts put their text in a custom view. Without one, the plain latest
            // toast text is used.
            TextView text = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_text);
            all.append(text != null ? text.getText() : ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return all.toString();
    }

    /** A finger drag across a view from x1 to x2 (at half its height). */
    static void drag(View view, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart cover the distance in equal steps. For example, 0.8w to 0.2w
            // moves 0.06w per step, and the lift follows at 220 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x2, y, 0));
        // 500 ms lets the pager settle on its page, or close the screen, before the caller checks
        // it.
        pass(500);
    }
}
