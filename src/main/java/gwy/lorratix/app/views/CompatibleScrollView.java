/*
 * Reports scroll changes of this ScrollView to one optional listener: a move upward, reaching the
 * top, and reaching the bottom of the first child. With no listener set, scrolling works as a
 * plain ScrollView and nothing is reported.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it reaches its top or bottom and when the user scrolls up.
 */
public class CompatibleScrollView extends ScrollView {
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public CompatibleScrollView(Context context) {
        super(context);
    }

    public CompatibleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSmartScrollChangedListener == null) {
            return;
        }
        // t is the new vertical offset and oldt the previous one, so a smaller t means an upward
        // move; this is reported before the top/bottom check, so one change can fire two
        // callbacks.
        if (t < oldt) {
            mSmartScrollChangedListener.onUpscroll();
        }
        if (t <= 0) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The bottom is reached once the view's lower edge covers the child plus padding:
            // height 800, child 2000, no padding gives t >= 1200.
            if (t + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom()) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();

        void onUpscroll();
    }
}
