package gwy.lorratix.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratix.baselib.utils.InitApiManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** Steps the Q&A tests share: the Q&A tab from the program's start, the seeded teacher, finding texts on screen. */
final class Quiz {
    private Quiz() {
    }

    /** The program's start, logged in (student unless asTeacher() ran first), on its third tab (问答). */
    static MainActivity qaTab() throws Exception {
        // Skips the student login when asTeacher() already ran, so the teacher values it cached
        // are not overwritten.
        if (!CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Teacher_State", false)) {
            TestSupport.loggedInAsSeededStudent();
        }
        // Waits for a question row after switching tabs, so callers always get a Q&A list that has
        // loaded.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(2);
        TestSupport.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.ll_answerListItem_root) != null);
        return main;
    }

    /** The seeded teacher (13800000002, user 10002) as the logged-in user. */
    static void asTeacher() {
        Context c = RuntimeEnvironment.getApplication();
        // The student login runs first and the teacher's fields then overwrite it, so any cached
        // key not written below keeps the student's value.
        TestSupport.loggedInAsSeededStudent();
        CacheUtils.putString(c, "User_Id", "10002");
        CacheUtils.putString(c, "User_Name", "13800000002");
        CacheUtils.putString(c, "Token", "seed-token-10002");
        CacheUtils.putString(c, "Nick_Name", "李老师");
        CacheUtils.putBoolean(c, "Teacher_State", true);
    }

    /** Sets the server's pay_answer switch and the student's tickets, and makes the app read the switches again. */
    static void tickets(int payAnswer, int tickets) throws Exception {
        TestSupport.server("/__test/switches?pay_answer=" + payAnswer);
        TestSupport.server("/__test/quiz/tickets?user_id=10001&num=" + tickets);
        // Runs after both server calls, so the switches the app reads next are the new ones.
        InitApiManager.reset();
    }

    /** The activity the app started last, created and shown. */
    static <T extends Activity> T next(Class<T> cls) {
        // Robolectric removes this intent from its queue, so each start can be taken only once.
        // With no started activity this is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The first view on screen under root whose text contains text, inputs left out (null when none). */
    static TextView text(View root, String text) {
        // Hidden views and everything under them are skipped, so text on another tab or in a gone
        // view never matches.
        if (root == null || !root.isShown()) {
            return null;
        }
        // EditText is a TextView too. Inputs are left out so a match is always shown text, never
        // text still being typed.
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match is the earliest one in the view tree.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like text(), but also scrolls the lists on screen (as a person would) until a row shows the text. */
    static TextView scrollTo(View screen, String text) {
        TextView found = text(screen, text);
        if (found != null || !(screen instanceof ViewGroup)) {
            return found;
        }
        // Only a list with an adapter is scrolled. A list with no items gives null.
        if (screen instanceof RecyclerView && screen.isShown() && ((RecyclerView) screen).getAdapter() != null) {
            RecyclerView list = (RecyclerView) screen;
            for (int i = 0; i < list.getAdapter().getItemCount() && found == null; i++) {
                // scrollToPosition only requests a layout. Measuring and laying out again at the
                // current size binds the rows for position i now, so text() can see them in this
                // pass.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                found = text(list, text);
            }
            // The list stays scrolled to where the text was found, or to its last item.
            return found;
        }
        for (int i = 0; i < ((ViewGroup) screen).getChildCount() && found == null; i++) {
            found = scrollTo(((ViewGroup) screen).getChildAt(i), text);
        }
        return found;
    }

    /** Waits until text is on screen under the root the callable gives, and returns its view. */
    static TextView waitText(final Callable<View> root, final String text) throws Exception {
        TestSupport.waitFor(() -> text(root.call(), text) != null);
        // Searches again to return the view. If the text went away after the wait, this is null.
        return text(root.call(), text);
    }

    /** Waits until scrollTo finds the text on screen (a row of a list may need scrolling to), and returns its view. */
    static TextView waitScrollTo(final View screen, final String text) throws Exception {
        TestSupport.waitFor(() -> scrollTo(screen, text) != null);
        return scrollTo(screen, text);
    }

    /** The first view on screen under root with this id (null when none). */
    static View shown(View root, int id) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (the ancestor with this id) that holds the view. */
    static View row(View inside, int rowId) {
        View v = inside;
        // The view itself or one of its ancestors must carry rowId. Otherwise the walk leaves the
        // view tree and throws.
        while (v.getId() != rowId) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list (RecyclerView) that holds the view. */
    static View list(View inside) {
        View v = inside;
        // The view itself counts. A view outside any RecyclerView makes the walk leave the tree
        // and throw.
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Text of the last toast (the app's toasts are a custom view holding tv_toast_text). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A custom toast view must hold tv_toast_text. Plain text toasts fall back to
        // Robolectric's recorded text.
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }
}
