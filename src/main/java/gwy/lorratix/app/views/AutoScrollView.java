/*
 * A ScrollView that, once enabled with setCanScroll, replaces ordinary scrolling with snapping
 * between two positions in response to vertical drags. onTouchEvent records the finger's y on down
 * and compares each move against it. From the bottom state, an upward drag of more than 10px calls
 * scrollToTop; from the top state, a downward drag of 30px or more calls scrollToBottom. Those two
 * methods flip isTop and isBottom together. onTouchEvent never calls super, so the ScrollView's
 * own drag scrolling never runs, and with canScroll false every touch is left unconsumed.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Two-state scroll view: a drag flips between the bottom position (scroll 0) and the top position
 * (scroll scrollRange).
 */
public class AutoScrollView extends ScrollView {
    /**
     * The view starts in the bottom state. Each scroll method sets one of these flags and clears
     * the other.
     */
    private AtomicBoolean isTop = new AtomicBoolean(false);
    private AtomicBoolean isBottom = new AtomicBoolean(true);
    /**
     * Off by default, so no touch is consumed until setCanScroll(true) is called.
     */
    private AtomicBoolean canScroll = new AtomicBoolean(false);
    private float downY;
    private float currentY;
    private int scrollRange;

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanScroll(boolean scroll) {
        canScroll.set(scroll);
    }

    public void setRange(int range) {
        scrollRange = range;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While enabled, DOWN and UP return true. Consuming DOWN is what makes Android deliver the
        // rest of the gesture's MOVE events to this view.
        boolean handled = true;
        if (canScroll.get()) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = ev.getY();
                    // For example, with down at y=500, a move to 488 gives -12, which is below
                    // -10, so the view snaps to the top and returns true. downY is kept, so a
                    // later move to 530 in the same gesture gives 30 and snaps back.
                    if (isBottom.get()) {
                        handled = handleUpslideEvent(ev);
                    } else if (isTop.get()) {
                        handled = handleDownslideEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL falls to default and leaves downY as it was; the next DOWN
                    // overwrites it anyway.
                    downY = 0;
                    currentY = 0;
                    break;
                default:
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    // A downward drag of at least 30px snaps back to the bottom position
    private boolean handleDownslideEvent(MotionEvent ev) {
        if (currentY - downY >= 30) {
            scrollToBottom();
        }
        // Returns false whether or not it snapped, so moves in the top state are never reported as
        // consumed.
        return false;
    }

    private void scrollToBottom() {
        smoothScrollTo(0, 0);
        isBottom.set(true);
        isTop.set(false);
    }

    // An upward drag of more than 10px snaps to the top position
    private boolean handleUpslideEvent(MotionEvent ev) {
        boolean handled = false;
        if (currentY - downY < -10) {
            scrollToTop();
            handled = true;
        }
        return handled;
    }

    public void scrollToTop() {
        // Positive target; setRange must be called first, otherwise this scrolls to 0 like
        // scrollToBottom.
        smoothScrollTo(0, scrollRange);
        isBottom.set(false);
        isTop.set(true);
    }

    public boolean isTop() {
        return isTop.get();
    }

    public boolean isBotttom() {
        return isBottom.get();
    }
}
