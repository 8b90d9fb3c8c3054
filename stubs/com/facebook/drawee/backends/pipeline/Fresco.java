// Stand-in for Fresco's entry point: Fresco's image pipeline needs native libraries that Robolectric lacks; SimpleDraweeView here loads through Glide.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /**
     * Does nothing here, unlike Fresco, which sets up its image pipeline.
     */
    public static void initialize(Context context) {
    }
}
