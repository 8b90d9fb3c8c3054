package gwy.lorratix.app.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** What the study tests do on screen: lay a screen out, find what it shows, tap list rows, see what it opens. */
final class StudyUi {
    private StudyUi() {
    }

    /** Lays the screen out on a tall phone screen, so lists build every row they hold. */
    static View layout(Activity activity) {
        // Runs what is waiting on the main Looper first, so posted updates show before the views
        // are measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 1080 by 8000 px: lists build rows only for the height they show, so rows below 8000 px
        // are never found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    /** The shown TextView with this text under root (laid out first), or null. */
    static TextView text(Activity activity, String text) {
        return find(layout(activity), text);
    }

    private static TextView find(View view, String text) {
        // A hidden or gone view hides its whole subtree; views that are merely off screen, such as
        // a pager's neighbouring page, are still searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text match only.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text, as the list itself hands a tap on to its listeners. */
    static void tapRow(Activity activity, String text) {
        TextView view = text(activity, text);
        if (view == null) {
            throw new AssertionError("no row shows " + text + "; shown: " + texts(layout(activity), new StringBuilder()));
        }
        tapRow(view);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append(" | ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /** Taps the list row that holds this view. */
    static void tapRow(View inRow) {
        View row = inRow;
        ViewParent parent = row.getParent();
        while (!(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        // Position and id come from the list, so its item-click listeners get what a real tap
        // gives.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The next screen the app started (from any context), or null. */
    static Intent started() {
        // Each call takes the intent off Robolectric's queue, so the next call returns the one
        // after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
