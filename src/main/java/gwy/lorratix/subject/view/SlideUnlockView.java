/*
 * Draws a rounded track with the hint centred in it and a round knob whose left edge sits
 * knobOffset past the left padding. While dragging, knobOffset stays between 0 and maxOffset. On
 * release it either pins to the end and sets unLocked, or returns to 0. Once unlocked, touches are
 * swallowed until reset runs. The height defaults to 50dp plus padding, and the knob's diameter is
 * the inner height.
 */
package gwy.lorratix.subject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * "Slide to unlock" bar of the pause screen: the knob must be dragged to the right end to unlock;
 * let go before that, it springs back. The listener hears the outcome of each drag.
 */
public class SlideUnlockView extends View {
    private static final String HINT = "向右滑动继续答题";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    private OnUnLockListener onUnLockListener;
    private float knobOffset;
    private float downX;
    private boolean dragging;
    /**
     * While true, onTouchEvent consumes and ignores every touch; only reset clears it.
     */
    private boolean unLocked;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#66000000"));
        knobPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the hint follow the user's font-size setting.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    /** Puts the knob back at the start, locked. */
    public void reset() {
        knobOffset = 0;
        dragging = false;
        unLocked = false;
        invalidate();
    }

    /**
     * The knob is as wide as the inner height; for example, 50dp height with no padding gives a
     * 50dp knob.
     */
    private float knobSize() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float maxOffset() {
        // Clamped to 0 when the view is narrower than the knob; unlocking then cannot happen
        // because of the maxOffset() > 0 check.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - knobSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the default unless the parent sets an exact height or allows less.
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumed so the gesture does not reach anything else.
        if (unLocked) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float knobLeft = getPaddingLeft() + knobOffset;
                // A drag starts only when the touch lands within the knob's horizontal span.
                // Returning false otherwise lets the rest of the gesture go elsewhere.
                dragging = event.getX() >= knobLeft && event.getX() <= knobLeft + knobSize();
                // Stores x minus the current offset, so each move gives offset = x - downX.
                // Example: knob at offset 30 touched at x 60 gives downX 30, and moving to x 100
                // gives offset 70.
                downX = event.getX() - knobOffset;
                if (dragging && getParent() != null) {
                    // Stops a scrolling or paging parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    knobOffset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // the knob must reach (all but a few pixels of) the right end
                    unLocked = event.getActionMasked() == MotionEvent.ACTION_UP
                            && maxOffset() > 0 && knobOffset >= maxOffset() - knobSize() / 4;
                    // Example: with maxOffset 300 and knob size 100, release at offset 275 or more
                    // unlocks. Cancel never unlocks.
                    if (unLocked) {
                        knobOffset = maxOffset();
                    } else {
                        knobOffset = 0;
                    }
                    invalidate();
                    if (onUnLockListener != null) {
                        // Called on every drag release, including with false when the knob springs
                        // back.
                        onUnLockListener.setUnLocked(unLocked);
                    }
                }
                return true;
        }
        // Other actions, such as a second finger going down, fall through to View's default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = knobSize();
        float radius = size / 2;
        // The track spans the content area, and a corner radius of half the inner height makes its
        // ends round.
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text vertically on the track's
        // middle.
        canvas.drawText(HINT, track.centerX(), track.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        float cx = getPaddingLeft() + knobOffset + radius;
        // The knob is drawn at 0.9 of the radius, leaving a ring of track visible around it.
        canvas.drawCircle(cx, track.centerY(), radius * 0.9f, knobPaint);
    }

    public interface OnUnLockListener {
        void setUnLocked(boolean unLock);
    }
}
