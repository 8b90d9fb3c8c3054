package gwy.lorratix.subject.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of an activity's window and reports when the soft keyboard shows or hides,
 * with its height (the part of the window the visible frame no longer covers).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow;
    private int windowBottom;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        // Without a content view no listener is registered, so onGlobalLayout never runs with a
        // null contentView.
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        int bottom = contentView.getRootView().getHeight();
        // Keeps the tallest root height seen, so a window that shrinks for the keyboard is still
        // measured against its full height.
        if (bottom > windowBottom) {
            windowBottom = bottom;
        }
        // For example, window 2000 and visible bottom 1200 give 800, above 400, so the keyboard
        // counts as shown.
        int keyboardHeight = windowBottom - frame.bottom;
        // less than a fifth of the window is a navigation or status bar, not a keyboard
        boolean show = keyboardHeight > windowBottom / 5;
        // Reports only changes, not every layout pass.
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
