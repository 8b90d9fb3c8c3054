// Stand-in for Fresco's RoundingParams: the rounding the app asks for (the Glide-backed SimpleDraweeView draws images unrounded).
package com.facebook.drawee.generic;

public class RoundingParams {
    private RoundingParams() {
    }

    public static RoundingParams asCircle() {
        return new RoundingParams();
    }

    /**
     * Radius ignored, unlike Fresco.
     */
    public static RoundingParams fromCornersRadius(float radius) {
        return new RoundingParams();
    }
}
