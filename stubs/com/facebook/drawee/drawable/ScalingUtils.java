// Stand-in for Fresco's ScalingUtils: the scale types the app names, mapped to ImageView's.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {
    /**
     * Unlike Fresco, only three types exist here, each just an ImageView scale type.
     */
    public static class ScaleType {
        public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);
        public static final ScaleType CENTER_INSIDE = new ScaleType(ImageView.ScaleType.CENTER_INSIDE);
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);

        final ImageView.ScaleType imageViewType;

        private ScaleType(ImageView.ScaleType imageViewType) {
            this.imageViewType = imageViewType;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return imageViewType;
        }
    }
}
