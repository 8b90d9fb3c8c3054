package gwy.lorratix.app.papers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gwy.lorratix.app.R;

/** Steps the papers tests share: following the app's own intents, pager pages, dialogs, time. */
final class Papers {
    private Papers() {
    }

    /** The activity the app started last (its intent as the app built it), created and shown. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each start can be followed
        // only once. An intent for another class fails here.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // Built from the app's own intent, so its extras reach the activity as the app set them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, without taking it from the queue (null when none). */
    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The fragment a pager shows at a position. */
    static Fragment page(ViewPager pager, int position) {
        // Works only with adapters whose items are fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Clicks option n (0 = A) of the question page shown by the pager. */
    static void answer(ViewPager pager, int n) {
        View page = page(pager, pager.getCurrentItem()).getView();
        // n runs from 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        page.findViewById(new int[]{R.id.rl_radioSubject_answer1, R.id.rl_radioSubject_answer2,
                R.id.rl_radioSubject_answer3, R.id.rl_radioSubject_answer4}[n]).performClick();
        // Lets the work the click posts run before the caller looks.
        pass(200);
    }

    /** Lets the app's clocks (handlers on the main looper) run for the given time. */
    static void pass(long millis) {
        // Moves the main looper's clock forward and runs whatever falls due, including delayed
        // messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags a slide-to-unlock knob from its start to the right end. */
    static void slide(View slider) {
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down event lands at x = 2, on the knob at the left edge. Two moves 50 ms apart reach
        // half and then full width before the release.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        pass(100);
    }

    /** Clicks the row of a list that shows the text (somewhere inside it). */
    static void clickText(ViewGroup list, String text) {
        // Two rounds: first the rows shown, then once more after a single scroll to the end. A row
        // lying between those two views is not found.
        for (int round = 0; round < 2; round++) {
            pass(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (holds(row, text)) {
                    row.performClick();
                    pass(100);
                    return;
                }
            }
            if (list instanceof RecyclerView) {   // the row may be further down: scroll to the end once
                ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row of a RecyclerView that shows the text, scrolling the list to each position in turn. */
    static View row(RecyclerView list, String text) {
        // p runs up to the item count, so the last scroll still gets a check; the scroll target is
        // clamped to the last position.
        for (int p = 0; p <= list.getAdapter().getItemCount(); p++) {
            pass(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (holds(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollToPosition(Math.min(p, list.getAdapter().getItemCount() - 1));
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether a shown row (child) of the list holds the text. */
    static boolean shows(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view, or a view inside it, shows the text. */
    static boolean holds(View v, String text) {
        // The trimmed text must match whole; a view holding the text among other words does not
        // count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the last toast the app showed (CustomToast puts it in its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // CustomToast's own view is read first; a plain toast falls back to its own text.
        TextView text = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog the app showed last. */
    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
