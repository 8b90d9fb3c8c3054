/*
 * Keeps a crop rectangle in bitmap coordinates and derives its on-screen rectangle from a copy of
 * the image matrix. setup must run before draw, getHit or handleMotion, since each of them reads
 * mCropRect and mMatrix. A touch first goes through getHit, which picks a bitmask of edges or
 * MOVE. Each drag delta then goes to handleMotion, which converts view pixels to bitmap pixels and
 * calls moveBy or growBy. Both of these clamp the rectangle to the image, refresh mDrawRect and
 * invalidate the host view so that draw repaints it.
 */
package gwy.lorratix.app.cropimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over the image: the outside is dimmed, the rectangle can be moved by
 * dragging inside it and resized by dragging its edges (keeping its aspect ratio when asked to).
 * mCropRect is in bitmap pixels, mDrawRect in view pixels (through mMatrix, the image matrix).
 */
public class HighlightView {
    /**
     * These are bit flags, so getHit can combine edges at a corner. GROW_NONE is a bit of its own
     * and stays set in every result that has an edge: left plus top gives 1 | 2 | 8 = 11.
     * handleMotion therefore tests equality only for GROW_NONE and MOVE, and tests the edge bits
     * with masks.
     */
    public static final int GROW_NONE = (1 << 0);
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

    enum ModifyMode {None, Move, Grow}

    /**
     * The host view is invalidated after each change and supplies the drawing area and the screen
     * density.
     */
    private final View mContext;
    private ModifyMode mMode = ModifyMode.None;
    boolean mIsFocused;

    Rect mDrawRect;
    RectF mCropRect;
    /**
     * setup stores a copy of the given matrix, so later edits to the caller's matrix do not reach
     * computeLayout on their own.
     */
    Matrix mMatrix;
    private RectF mImageRect;
    private boolean mMaintainAspectRatio;
    /**
     * This is width over height of the crop rectangle passed to setup: 300x200 gives 1.5. growBy
     * holds the rectangle to this ratio when mMaintainAspectRatio is set.
     */
    private float mInitialAspectRatio;

    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private final Paint mHandlePaint = new Paint();

    public HighlightView(View context) {
        mContext = context;
    }

    /**
     * cropRect is kept by reference, not copied, so moveBy and growBy change the caller's RectF in
     * place. imageRect is copied as floats and bounds every move and resize.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        mMatrix = new Matrix(m);
        mCropRect = cropRect;
        mImageRect = new RectF(imageRect);
        mMaintainAspectRatio = maintainAspectRatio;
        mInitialAspectRatio = mCropRect.width() / mCropRect.height();
        mDrawRect = computeLayout();

        // An alpha of 125 out of 255 lets about half of the image show through the dimmed area.
        mFocusPaint.setARGB(125, 50, 50, 50);
        mNoFocusPaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStrokeWidth(3F);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mHandlePaint.setColor(0xFFFF8A00);
        mHandlePaint.setAntiAlias(true);
        mMode = ModifyMode.None;
    }

    public boolean hasFocus() {
        return mIsFocused;
    }

    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    void setMode(ModifyMode mode) {
        if (mode != mMode) {
            mMode = mode;
            mContext.invalidate();
        }
    }

    /**
     * Without focus, only a black outline is drawn. With focus, four bands cover the view around
     * mDrawRect. The bands above and below span the full width, while the left and right bands are
     * only as tall as the rectangle, so no area is dimmed twice.
     */
    void draw(Canvas canvas) {
        if (!hasFocus()) {
            mOutlinePaint.setColor(0xFF000000);
            canvas.drawRect(mDrawRect, mOutlinePaint);
            return;
        }
        // dim everything around the crop rectangle
        Rect view = new Rect();
        mContext.getDrawingRect(view);
        Paint dim = hasFocus() ? mFocusPaint : mNoFocusPaint;
        canvas.drawRect(view.left, view.top, view.right, mDrawRect.top, dim);
        canvas.drawRect(view.left, mDrawRect.bottom, view.right, view.bottom, dim);
        canvas.drawRect(view.left, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, dim);
        canvas.drawRect(mDrawRect.right, mDrawRect.top, view.right, mDrawRect.bottom, dim);

        mOutlinePaint.setColor(0xFFFF8A00);
        canvas.drawRect(mDrawRect, mOutlinePaint);

        // a knob in the middle of each edge shows where to pull
        float radius = 6 * mContext.getResources().getDisplayMetrics().density;
        int xMiddle = mDrawRect.left + mDrawRect.width() / 2;
        int yMiddle = mDrawRect.top + mDrawRect.height() / 2;
        canvas.drawCircle(mDrawRect.left, yMiddle, radius, mHandlePaint);
        canvas.drawCircle(mDrawRect.right, yMiddle, radius, mHandlePaint);
        canvas.drawCircle(xMiddle, mDrawRect.top, radius, mHandlePaint);
        canvas.drawCircle(xMiddle, mDrawRect.bottom, radius, mHandlePaint);
    }

    /** Which edges (or MOVE for the inside) lie at the view point x,y. */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        // The touch slop is 20 dp. At density 2, a touch within 40 px of an edge line counts as a
        // hit on it, provided it is also within 40 px beyond the rectangle's span along that edge.
        final float hysteresis = 20F * mContext.getResources().getDisplayMetrics().density;
        int retval = GROW_NONE;
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

        // Edges are tested independently. A rectangle narrower than twice the slop can therefore
        // report both the left and the right edge for one touch.
        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge was hit, so a touch near an edge resizes even when it
        // is inside the rectangle. A touch far outside stays GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** Moves or resizes for a drag of dx,dy view pixels that started on the given edge(s). */
    void handleMotion(int edge, float dx, float dy) {
        // Drag deltas are scaled from view pixels to bitmap pixels by the ratio of the two
        // rectangles: with a 200 px crop drawn 100 px wide, dx 10 becomes 20. A drawn size of zero
        // returns early so that the ratio never divides by zero.
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        } else if (edge == MOVE) {
            moveBy(dx * (mCropRect.width() / r.width()), dy * (mCropRect.height() / r.height()));
        } else {
            // A drag on a single edge ignores motion across it: a top-edge drag keeps dy and
            // zeroes dx.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (mCropRect.width() / r.width());
            float yDelta = dy * (mCropRect.height() / r.height());
            // Dragging the left or top edge outward gives a negative delta, so the sign is flipped
            // and a positive value always means larger. growBy applies the amount to both opposite
            // sides, so the rectangle resizes about its centre.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    /** Moves the rectangle, kept inside the image. */
    void moveBy(float dx, float dy) {
        // The second offset pushes the rectangle back by how far its left or top edge left the
        // image. The third pulls it back by how far its right or bottom edge overshot. With an
        // image spanning 0..1000, a crop at 950..1050 is shifted by -50 to 900..1000.
        mCropRect.offset(dx, dy);
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right),
                Math.min(0, mImageRect.bottom - mCropRect.bottom));
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    /** Grows (or shrinks) the rectangle by dx,dy on each side, within the image and a least size. */
    void growBy(float dx, float dy) {
        // With a kept ratio, the horizontal amount wins when both are set, and the other amount is
        // derived from it: ratio 1.5 and dx 15 give dy 10.
        if (mMaintainAspectRatio) {
            if (dx != 0) {
                dy = dx / mInitialAspectRatio;
            } else if (dy != 0) {
                dx = dy * mInitialAspectRatio;
            }
        }
        RectF r = new RectF(mCropRect);
        // Growth that would exceed the image width is cut to half of the free width, because the
        // amount applies to both sides. With an image 1000 wide and a crop 900 wide, dx 80 becomes
        // 50.
        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2F;
            if (mMaintainAspectRatio) {
                dy = dx / mInitialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
            dy = (mImageRect.height() - r.height()) / 2F;
            if (mMaintainAspectRatio) {
                dx = dy * mInitialAspectRatio;
            }
        }
        // A negative inset expands the rectangle, moving each side outward by dx or dy, so the
        // width changes by 2*dx.
        r.inset(-dx, -dy);

        // Shrinking stops at a width of 25 bitmap pixels, widened evenly about the centre. With a
        // kept ratio, the height floor follows the width floor: about 16.7 for ratio 1.5.
        float widthCap = 25F;
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        float heightCap = mMaintainAspectRatio ? (widthCap / mInitialAspectRatio) : widthCap;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }

        // Growth and the size floors can leave the rectangle sticking out on one side, so it is
        // shifted back inside the image without resizing.
        if (r.left < mImageRect.left) {
            r.offset(mImageRect.left - r.left, 0F);
        } else if (r.right > mImageRect.right) {
            r.offset(-(r.right - mImageRect.right), 0);
        }
        if (r.top < mImageRect.top) {
            r.offset(0F, mImageRect.top - r.top);
        } else if (r.bottom > mImageRect.bottom) {
            r.offset(0F, -(r.bottom - mImageRect.bottom));
        }
        // The result is written into the existing RectF, so the reference taken in setup sees the
        // change.
        mCropRect.set(r);
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    /** The crop rectangle in bitmap pixels. */
    public Rect getCropRect() {
        // Each float edge is truncated, so 10.9 becomes 10.
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    /**
     * A copy of the crop rectangle is mapped, so mCropRect stays in bitmap pixels, and each mapped
     * edge is rounded to the nearest view pixel.
     */
    private Rect computeLayout() {
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /** Recomputes the drawn rectangle after the image matrix changed. */
    public void invalidate() {
        mDrawRect = computeLayout();
    }
}
