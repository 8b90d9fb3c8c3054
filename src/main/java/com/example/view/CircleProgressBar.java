/*
 * Draws a circular progress indicator sized to the largest square that fits inside the padding: a
 * light ring, an arc from the top clockwise for progress/max, and an optional centred label.
 * setProgress and setMax clamp values and request a redraw through postInvalidate, and
 * animationToProgress drives setProgress from a ValueAnimator; the animator is cancelled when the
 * view leaves its window.
 */
package com.example.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a grey ring with the progress drawn as an arc over it, and an optional
 * text (setLoadingText) in the middle; animationToProgress moves the arc smoothly.
 */
public class CircleProgressBar extends View {
    private static final int RING_COLOR = Color.parseColor("#EEEEEE");
    private static final int PROGRESS_COLOR = Color.parseColor("#FF5F2E");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Ring and progress strokes have the same width, and onDraw insets the oval by that width so
     * both stay inside the view.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * The arc's full circle corresponds to this value; progress is kept within 0..max.
     */
    private int max = 100;
    private int progress;
    private String loadingText;
    private ValueAnimator animator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(RING_COLOR);
        ringPaint.setStrokeWidth(3 * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(PROGRESS_COLOR);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Getters and setters share the view's lock, as postInvalidate lets the setters be called off
     * the UI thread.
     */
    public synchronized int getMax() {
        return max;
    }

    /** A max below 0 counts as 0 (an empty ring). */
    public synchronized void setMax(int max) {
        this.max = Math.max(0, max);
        // Lowering max pulls an existing progress down with it, so the arc never sweeps past a
        // full circle.
        if (progress > this.max) {
            progress = this.max;
        }
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Sets the progress at once, kept within 0..max. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    /** The text shown in the middle of the ring (e.g. "78%"); null or empty shows none. */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        postInvalidate();
    }

    /** Runs the progress from one value to another over about a second. */
    public void animationToProgress(int from, int to) {
        // Cancelling the previous animator stops two animations from writing progress alternately.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value goes through setProgress, so a 'to' beyond max is clamped
                // and the arc stops at full.
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops update callbacks from touching a view that is no longer shown.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The ring uses the smaller content side, e.g. a 100x60 view without padding gets a 60 px
        // circle.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the spare space and insets by half the stroke; with the 100x60
        // view and a 6 px stroke the oval is (23, 3, 77, 57), and the stroke then fills 20..80 by
        // 0..60.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Checking max > 0 avoids dividing by zero when setMax(0) was called; zero progress draws
        // no arc at all.
        if (max > 0 && progress > 0) {
            // Angle -90 is twelve o'clock, e.g. progress 25 of 100 sweeps 90 degrees to three
            // o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
        if (!TextUtils.isEmpty(loadingText)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the text's
            // visual middle on the ring's centre.
            float baseline = oval.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(loadingText, oval.centerX(), baseline, textPaint);
        }
    }
}
