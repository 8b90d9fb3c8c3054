package gwy.lorratix.subject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Scratch pad for drawing with a finger over a question. The owner feeds it the touch points
 * (actionDown/Move/Up); strokes can be undone, redone and cleared, and a saved list of strokes
 * drawn again.
 */
public class PaintView extends View {
    /**
     * In pixels. A move under 4 on both axes is skipped, which keeps jitter out and leaves
     * lastX/lastY where they were.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /** The strokes on the pad, oldest first. */
    public ArrayList<DrawPath> savePath = new ArrayList<>();
    /** Strokes taken away by undo, which redo puts back. */
    public ArrayList<DrawPath> deletePath = new ArrayList<>();

    private Path currentPath;
    private Paint currentPaint;
    private float lastX;
    private float lastY;

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp, for example 9 px at density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        return paint;
    }

    /** Shows strokes saved earlier; they become the pad's strokes. */
    public void drawAgain(ArrayList<DrawPath> paths) {
        // Copies the list, but the DrawPath objects stay shared with the caller. The redo history
        // is cleared.
        savePath = new ArrayList<>(paths);
        deletePath = new ArrayList<>();
        invalidate();
    }

    public void actionDown(float x, float y) {
        currentPath = new Path();
        // Each stroke gets its own Paint, so kept strokes do not share one.
        currentPaint = newPaint();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
        invalidate();
    }

    public void actionMove(float x, float y) {
        // A move without a preceding actionDown is ignored.
        if (currentPath == null) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // A curve with the last point as control that ends midway to the new one smooths the
            // line. For example, last (0,0) and new (10,0) curve to (5,0).
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            invalidate();
        }
    }

    /** Ends the stroke and keeps it; a new stroke clears what undo took away. */
    public void actionUp() {
        if (currentPath == null) {
            return;
        }
        // The curves end at midpoints, so this line reaches the last touched point.
        currentPath.lineTo(lastX, lastY);
        savePath.add(new DrawPath(currentPath, currentPaint));
        deletePath.clear();
        currentPath = null;
        currentPaint = null;
        invalidate();
    }

    /** Takes away the last stroke. */
    public void undo() {
        if (savePath.size() > 0) {
            deletePath.add(savePath.remove(savePath.size() - 1));
            invalidate();
        }
    }

    /** Puts back the last stroke undo took away. */
    public void redo() {
        if (deletePath.size() > 0) {
            savePath.add(deletePath.remove(deletePath.size() - 1));
            invalidate();
        }
    }

    /** Clears the pad. */
    public void removeAllPaint() {
        savePath.clear();
        deletePath.clear();
        // Also drops a stroke in progress; further moves and ups are ignored until the next
        // actionDown.
        currentPath = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawPath drawPath : savePath) {
            canvas.drawPath(drawPath.path, drawPath.paint);
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }
}
