/*
 * Places the first child (content) at the left padding and the second (button) right after it,
 * past the right edge of this layout. A ViewDragHelper moves both together: whichever one is
 * dragged is clamped to a range one button-width wide, the other is offset by the same dx, and on
 * release the row settles either fully open or closed. isOpen records the state that onLayout uses
 * to place the children again, and open, close and onViewReleased keep it current. Children are
 * re-read each time one is added or inflation ends, and the button's click listener is bound again
 * each time.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row that slides left to reveal a button behind it (delete, collect ...).
 * The first child is the row's content, the second the button laid out to the right of it; a tap
 * on the button reaches OnBackViewClickListener. Sliding can be turned off with setCanSlide(false).
 */
public class MySwipeLayout extends ViewGroup {
    private final ViewDragHelper dragHelper;
    private View frontView;
    private View backView;
    private boolean canSlide = true;
    /**
     * Read by onLayout, so an open row stays open when it is laid out again.
     */
    private boolean isOpen;
    private OnBackViewClickListener onBackViewClickListener;

    public MySwipeLayout(Context context) {
        this(context, null);
    }

    public MySwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 1.0 is the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        if (!canSlide) {
            // Turning sliding off closes the row at once, without animation.
            close(false);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOnBackViewClickListener(OnBackViewClickListener listener) {
        this.onBackViewClickListener = listener;
        // Binds now in case the button child was found before the listener was set.
        bindBackView();
    }

    /** Slides the row back over its button. */
    public void close() {
        close(true);
    }

    /** Closes the row, animated when smooth is true, at once otherwise. */
    public void close(boolean smooth) {
        // Cleared before the null check so a later layout places the content at the left padding.
        isOpen = false;
        if (frontView == null) {
            return;
        }
        // smoothSlideViewTo returns true while movement remains; the posted invalidate drives
        // computeScroll frame by frame. Before the first layout there is nothing to animate, so
        // the row is reset by relayout instead.
        if (smooth && ViewCompat.isLaidOut(this)) {
            if (dragHelper.smoothSlideViewTo(frontView, getPaddingLeft(), frontView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            requestLayout();
        }
    }

    /** Slides the row open so its button shows. */
    public void open() {
        if (frontView == null || backView == null) {
            return;
        }
        isOpen = true;
        // Target left is the left padding minus the button width, e.g. padding 0 and button 120
        // gives -120. The button follows via onViewPositionChanged while the helper settles.
        if (dragHelper.smoothSlideViewTo(frontView, getPaddingLeft() - backView.getMeasuredWidth(), frontView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void bindBackView() {
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBackViewClickListener != null) {
                        onBackViewClickListener.onBackViewClick();
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    private void findChildren() {
        // Roles are set by index only; any child past the second is not measured or laid out here.
        frontView = getChildCount() > 0 ? getChildAt(0) : null;
        backView = getChildCount() > 1 ? getChildAt(1) : null;
        bindBackView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (frontView != null) {
            measureChild(frontView, widthMeasureSpec, heightMeasureSpec);
            width = frontView.getMeasuredWidth();
            height = frontView.getMeasuredHeight();
        }
        if (backView != null) {
            // The button takes the content's height exactly; if the content measured 0 tall, it
            // falls back to the parent's spec.
            int backHeightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            LayoutParams lp = backView.getLayoutParams();
            // A positive pixel width in the layout params is used exactly; otherwise the button is
            // measured at its natural width.
            int backWidthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            backView.measure(backWidthSpec, backHeightSpec);
            height = Math.max(height, backView.getMeasuredHeight());
        }
        // Only the content sets the width; the button is left out because it sits past the right
        // edge until slid in.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (isOpen && backView != null) {
            left -= backView.getMeasuredWidth();
        }
        int top = getPaddingTop();
        if (frontView != null) {
            frontView.layout(left, top, left + frontView.getMeasuredWidth(), top + frontView.getMeasuredHeight());
            // The button starts where the content ends, so both shift together when the row is
            // open.
            left = frontView.getRight();
        }
        if (backView != null) {
            backView.layout(left, top, left + backView.getMeasuredWidth(), top + backView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without both children, or with sliding or the view disabled, touches go to the children
        // as usual.
        if (!canSlide || !isEnabled() || frontView == null || backView == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide || !isEnabled() || frontView == null || backView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claiming every event keeps this layout receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == frontView || child == backView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat a sideways move as a drag; without a button it
            // is 0.
            return backView == null ? 0 : backView.getMeasuredWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int backWidth = backView.getMeasuredWidth();
            if (child == frontView) {
                // Content stays between padding minus button width and padding: padding 0, button
                // 120 gives [-120, 0].
                return Math.max(getPaddingLeft() - backWidth, Math.min(getPaddingLeft(), left));
            }
            int frontRight = getPaddingLeft() + frontView.getMeasuredWidth();
            // The button stays between the content's right edge minus its width and that edge:
            // content 300, button 120 gives [180, 300].
            return Math.max(frontRight - backWidth, Math.min(frontRight, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the current top, so the row never moves vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // the other view follows the dragged one
            if (changedView == frontView) {
                backView.offsetLeftAndRight(dx);
            } else {
                frontView.offsetLeftAndRight(dx);
            }
            // Once the row moves, the parent (often a list) is asked not to take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int backWidth = backView.getMeasuredWidth();
            // How far the content has moved left of its resting place; 0 when closed, the button
            // width when open.
            int shown = getPaddingLeft() - frontView.getLeft();
            // A leftward fling faster than the minimum opens; otherwise the row opens only when
            // not moving right and more than half the button shows: button 120, shown 70 opens,
            // shown 50 closes.
            if (xvel < -dragHelper.getMinVelocity() || (xvel <= 0 && shown > backWidth / 2)) {
                isOpen = true;
                // The targets are the open ends of the clamp ranges, matching the position
                // onLayout uses for an open row.
                dragHelper.settleCapturedViewAt(releasedChild == frontView
                        ? getPaddingLeft() - backWidth
                        : getPaddingLeft() + frontView.getMeasuredWidth() - backWidth, releasedChild.getTop());
            } else {
                isOpen = false;
                // The closed ends: content back at the left padding, button just past the
                // content's right edge.
                dragHelper.settleCapturedViewAt(releasedChild == frontView
                        ? getPaddingLeft()
                        : getPaddingLeft() + frontView.getMeasuredWidth(), releasedChild.getTop());
            }
            ViewCompat.postInvalidateOnAnimation(MySwipeLayout.this);
        }
    }

    public interface OnBackViewClickListener {
        void onBackViewClick();
    }
}
