/*
 * Blurs a Glide-loaded bitmap cheaply: the image is first shrunk to a quarter of its width and
 * height, copied into a mutable ARGB_8888 bitmap, then run through a horizontal and a vertical
 * box-blur pass, which together average a square of neighbours around each pixel. The returned
 * bitmap keeps the shrunk size.
 */
package com.example.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the image (scaled down, then box-blurred), for cover backgrounds.
 */
public class BlurTransform extends BitmapTransformation {
    /**
     * Divisor for both sides before blurring, e.g. a 400x300 source is blurred at 100x75, which
     * cuts the blur work by about 16 times.
     */
    private static final int SAMPLING = 4;
    /**
     * Window half-width in pixels of the shrunk image; each pass averages up to 2*6+1 = 13 pixels,
     * so the two passes give a 13x13 box.
     */
    private static final int RADIUS = 6;

    public BlurTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps a side at least 1 pixel for sources narrower or shorter than 4 pixels.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        // The copy is mutable so setPixels can write the blurred result back into it.
        Bitmap result = small.copy(Bitmap.Config.ARGB_8888, true);
        // The shrunk intermediate is freed unless the scale call handed back the source itself,
        // which Glide still owns.
        if (small != toTransform && small != result) {
            small.recycle();
        }
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // Rows go from pixels into tmp, then columns from tmp back into pixels, so pixels ends up
        // holding the fully blurred image.
        boxBlur(pixels, tmp, width, height, RADIUS, true);
        boxBlur(tmp, pixels, width, height, RADIUS, false);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One pass of a box blur along rows (horizontal) or columns, src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only the pixels inside, e.g. at i=0
                // with r=6 it covers 0..6 and divides by 7, so borders are not darkened.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // Alpha uses an unsigned shift because the top byte makes the int negative for
                    // opaque pixels.
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int out = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = out;
                } else {
                    dst[i * w + line] = out;
                }
            }
        }
    }

    @Override
    public String getId() {
        // The cache key carries both constants, so changing either gives Glide a different key.
        return "com.example.utils.transform.BlurTransform" + SAMPLING + RADIUS;
    }
}
