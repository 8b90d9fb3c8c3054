// Stand-in for Fresco's RoundingParams: keeps the corner radius or circle the app asks for.
package com.facebook.drawee.generic;

public class RoundingParams {
    private final boolean circle;
    private final float radius;

    private RoundingParams(boolean circle, float radius) {
        this.circle = circle;
        this.radius = radius;
    }

    public static RoundingParams asCircle() {
        return new RoundingParams(true, 0);
    }

    public static RoundingParams fromCornersRadius(float radius) {
        return new RoundingParams(false, radius);
    }
}
