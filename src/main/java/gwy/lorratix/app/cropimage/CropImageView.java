/*
 * Draws a bitmap through two matrices: a base one that fits it into the view, and a supplementary
 * one for zoom and pan. Their product is given to the ImageView and copied into every
 * HighlightView so the rectangles line up with the image. Each time the view is laid out or the
 * bitmap changes, the base matrix is rebuilt and the highlights are refreshed. A touch that lands
 * on a highlight picks it and the grabbed edge, later moves pass their deltas to it, and lifting
 * the finger ends the drag and re-centres the image.
 */
package gwy.lorratix.app.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The image of the crop screen, fitted into the view and centred, with the crop rectangles
 * (HighlightView) drawn over it; touches move and resize the rectangle under the finger.
 */
public class CropImageView extends ImageView {
    /**
     * Every rectangle in this list is drawn over the image and tested for touches. On a touch-down
     * the first hit in list order wins.
     */
    public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
    /**
     * The highlight being dragged, set on touch-down and cleared on up or cancel, or when it is
     * removed.
     */
    private HighlightView mMotionHighlightView = null;
    private float mLastX, mLastY;
    /**
     * The hit code from getHit, kept so every later move in the gesture resizes the same edge.
     */
    private int mMotionEdge;

    /** Fits the bitmap into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused for every base-times-supplementary product, so callers receive this same object and
     * should copy it, not keep it.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array for reading matrix values.
     */
    private final float[] mMatrixValues = new float[9];
    private Bitmap mBitmapDisplayed;
    /**
     * Holds a pending setImageRotateBitmapResetBase call made before the view had a size.
     */
    private Runnable mOnLayoutRunnable = null;

    public CropImageView(Context context) {
        super(context);
        // With the MATRIX scale type the matrix passed to setImageMatrix is used as given.
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The pending call is cleared before it runs, so if the view still has no width the call
        // can queue itself again.
        Runnable r = mOnLayoutRunnable;
        if (r != null) {
            mOnLayoutRunnable = null;
            r.run();
        }
        // A layout can change the view size, so the fit is recomputed and passed on to the
        // highlights.
        if (mBitmapDisplayed != null) {
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
            setImageMatrix(getImageViewMatrix());
            for (HighlightView hv : mHighlightViews) {
                hv.mMatrix.set(getImageMatrix());
                hv.invalidate();
            }
        }
    }

    /**
     * Shows a bitmap fitted into the view; resetSupp also drops the user's zoom. Before the first
     * layout this waits for it.
     */
    public void setImageRotateBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        // A width of 0 means the view has not been laid out yet, and fitting would divide by that
        // size.
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }
        if (bitmap != null) {
            getProperBaseMatrix(bitmap, mBaseMatrix);
        } else {
            // With no bitmap there is nothing to fit, so the base matrix becomes the identity.
            mBaseMatrix.reset();
        }
        mBitmapDisplayed = bitmap;
        super.setImageBitmap(bitmap);
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // Each highlight gets its own copy of the new matrix so it maps image coordinates the same
        // way the image is drawn.
        for (HighlightView hv : mHighlightViews) {
            hv.mMatrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    /** Takes the image away. */
    public void clear() {
        setImageRotateBitmapResetBase(null, true);
    }

    public void add(HighlightView hv) {
        mHighlightViews.add(hv);
        invalidate();
    }

    public void remove(HighlightView hv) {
        mHighlightViews.remove(hv);
        if (mMotionHighlightView == hv) {
            mMotionHighlightView = null;
        }
        invalidate();
    }

    /** The user's zoom (1 when not zoomed). */
    public float getScale() {
        // Reads only the supplementary matrix, so the base fit does not count. The X scale stands
        // for both axes because zoom here is uniform.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /** Centres the image where it is smaller than the view and closes gaps at the edges. */
    public void center(boolean horizontal, boolean vertical) {
        if (mBitmapDisplayed == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        // The bitmap's bounds mapped through the current matrix give where the image sits on
        // screen.
        RectF rect = new RectF(0, 0, mBitmapDisplayed.getWidth(), mBitmapDisplayed.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            // For example, with a view 1920 high and an image 1080 high whose top is at 0: deltaY
            // = (1920 - 1080) / 2 - 0 = 420. An image 2400 high with its top at 100 moves up by
            // 100. With its top at -600, its bottom is at 1800, so it moves down by 120.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // The shift goes into the supplementary matrix, so the base fit is left as it is.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
        for (HighlightView hv : mHighlightViews) {
            hv.mMatrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    /**
     * postConcat applies the supplementary matrix after the base one, so zoom and pan act in
     * screen space on the already fitted image.
     */
    private Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** Fits the bitmap into the view (at most twice its size), centred. */
    private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        matrix.reset();
        // Each scale is capped at 2, so a small bitmap is at most doubled. The smaller of the two
        // scales keeps the whole image visible. For example, a 540 x 540 bitmap in a 1080 x 1920
        // view gets scale min(2, 2) = 2, and a 2160 x 1080 one gets min(0.5, 1.78) = 0.5.
        float widthScale = Math.min(viewWidth / w, 2.0f);
        float heightScale = Math.min(viewHeight / h, 2.0f);
        float scale = Math.min(widthScale, heightScale);
        matrix.postScale(scale, scale);
        // Centres the scaled image. In the second example it is 1080 x 540, so it shifts by 0
        // across and by (1920 - 540) / 2 = 690 down.
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the crop activity is saving, touches are ignored so the rectangle cannot change.
        if (getContext() instanceof CropImageActivity && ((CropImageActivity) getContext()).mSaving) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : mHighlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        // A hit on the inside drags the whole rectangle; a hit on an edge resizes
                        // it.
                        hv.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move
                                : HighlightView.ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMotionHighlightView != null) {
                    mMotionHighlightView.setMode(HighlightView.ModifyMode.None);
                }
                mMotionHighlightView = null;
                // After every gesture the image is pulled back to centre and any gaps at its edges
                // are closed.
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    // The deltas are measured from the previous event, not from the touch-down,
                    // and the last point is then moved forward.
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
        }
        // Returning true claims the gesture, so this view keeps getting the move and up events
        // that follow a down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The highlights are drawn after the image so they appear on top of it.
        for (HighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }
}
