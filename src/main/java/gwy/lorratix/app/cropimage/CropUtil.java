package gwy.lorratix.app.cropimage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

/**
 * Helpers of the crop screen: running a job off the UI thread behind a progress dialog, and
 * scaling a bitmap to an output size.
 */
public class CropUtil {

    /**
     * Runs job on a new thread while a progress dialog shows; the dialog is closed on the handler's
     * thread when the job ends, or when the activity is destroyed first.
     */
    public static void startBackgroundJob(CropImageBaseActivity activity, String title, String message,
                                          Runnable job, Handler handler) {
        // Indeterminate and not cancelable, so Back cannot close the dialog and it stays up until
        // the cleanup runs.
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    /**
     * Owns the dialog's end. Cleanup can run from two places, the posted runner after the job or
     * the activity's destroy callback, and either order must leave the dialog closed exactly once.
     */
    private static class BackgroundJob implements Runnable, CropImageBaseActivity.LifeCycleListener {
        private final CropImageBaseActivity mActivity;
        private final ProgressDialog mDialog;
        private final Runnable mJob;
        private final Handler mHandler;
        private final Runnable mCleanupRunner = new Runnable() {
            public void run() {
                mActivity.removeLifeCycleListener(BackgroundJob.this);
                // The cleanup may run a second time after the dialog is already gone, so dismiss
                // only while it is still attached and showing.
                if (mDialog.getWindow() != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };

        BackgroundJob(CropImageBaseActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            mActivity = activity;
            mDialog = dialog;
            mJob = job;
            mHandler = handler;
            // Registered on the calling thread before the thread starts, so a destroy during the
            // job is always seen.
            mActivity.addLifeCycleListener(this);
        }

        public void run() {
            try {
                mJob.run();
            } finally {
                // In finally so the dialog closes even when the job throws. Posted because the
                // dialog must be touched on the handler's thread, not the job thread.
                mHandler.post(mCleanupRunner);
            }
        }

        @Override
        public void onActivityDestroyed(CropImageBaseActivity activity) {
            mCleanupRunner.run();
            // Drops a cleanup that was posted but has not run yet, so it does not run again after
            // destroy.
            mHandler.removeCallbacks(mCleanupRunner);
        }
    }

    /**
     * Scales source to fill targetWidth x targetHeight and cuts off what overhangs, centred.
     * Without scaleUp a smaller source is not enlarged but centred on the target size.
     * With recycle the source bitmap is recycled when a new one was made.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
                                   boolean scaleUp, boolean recycle) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);
            // Example: source 100x300, target 200x200 gives deltaX -100 and deltaY 100, so src
            // (0,50,100,250) is drawn into dst (50,0,150,200).
            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(deltaXHalf, deltaYHalf, deltaXHalf + Math.min(targetWidth, source.getWidth()),
                    deltaYHalf + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
            c.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            return b2;
        }
        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) targetWidth / targetHeight;
        // Picks the side that makes the image cover the target. Example: 400x200 into 100x100 has
        // aspect 2 > 1, so scale 0.5 gives 200x100, and the crop below cuts 50 from each side.
        float scale = bitmapAspect > viewAspect ? targetHeight / bitmapHeightF : targetWidth / bitmapWidthF;
        Bitmap b1;
        // Scales from .9 to 1 keep the source as is and skip a copy. The crop below then cuts off
        // the overhang.
        if (scale < .9F || scale > 1F) {
            scaler.setScale(scale, scale);
            b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        } else {
            b1 = source;
        }
        if (recycle && b1 != source) {
            source.recycle();
        }
        int dx1 = Math.max(0, b1.getWidth() - targetWidth);
        int dy1 = Math.max(0, b1.getHeight() - targetHeight);
        Bitmap b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2, Math.min(targetWidth, b1.getWidth()),
                Math.min(targetHeight, b1.getHeight()));
        // b1 is recycled only when it is a scaled copy, or when it is the source and the caller
        // allowed recycling. When createBitmap handed back b1 itself, it is the result and must
        // stay.
        if (b2 != b1 && (recycle || b1 != source)) {
            b1.recycle();
        }
        return b2;
    }
}
