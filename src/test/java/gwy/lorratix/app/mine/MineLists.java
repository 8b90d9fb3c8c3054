package gwy.lorratix.app.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.base.activity.BaseListFragmentActivity;

/** Steps the mine tests share: opening a Mine list as IntentUtils.commonToListIntent does, and reading its rows. */
final class MineLists {
    private MineLists() {
    }

    /** BaseListFragmentActivity with the extras commonToListIntent(title, type) gives, once its list has rows. */
    static RecyclerView open(String title, int listType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseListFragmentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("listType", listType);
        BaseListFragmentActivity screen = Robolectric.buildActivity(BaseListFragmentActivity.class, intent).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        // The one-element array lets the lambda keep the view it found. open() returns only once
        // the list has at least one row, so a list the server leaves empty never meets this wait.
        TestSupport.waitFor(() -> (list[0] = (RecyclerView) screen.findViewById(R.id.rv_commenList_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    /** The row at an adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // Scroll, idle and an explicit measure and layout at a fixed 720x1280 bind the row.
        // Without them findViewHolderForAdapterPosition can answer null, and the next line then
        // throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row that shows a TextView with this exact text. */
    static View rowWith(RecyclerView list, String text) {
        // Each position is laid out in turn until a match. The lowest position wins when rows
        // share a text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View v, String text) {
        // Whole text, exact match; a row whose text only contains the wanted text does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the view with this id shows a text, and answers the view. */
    static TextView shown(final android.app.Activity screen, final int id) throws Exception {
        // Looked up on every poll because the view may not exist yet; the id must belong to a
        // TextView, or the cast throws.
        TestSupport.waitFor(() -> screen.findViewById(id) != null
                && ((TextView) screen.findViewById(id)).getText().length() > 0);
        return (TextView) screen.findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
