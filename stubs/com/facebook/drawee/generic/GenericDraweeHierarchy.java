// Stand-in for Fresco's GenericDraweeHierarchy: holds the placeholder, failure image, rounding and scale type of a SimpleDraweeView.
package com.facebook.drawee.generic;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    int placeholderRes;
    int failureRes;
    RoundingParams roundingParams;
    ScalingUtils.ScaleType scaleType;

    public void setPlaceholderImage(int resId) {
        placeholderRes = resId;
    }

    public void setFailureImage(int resId) {
        failureRes = resId;
    }

    /**
     * Only stored and never read, so no rounding is drawn, unlike Fresco.
     */
    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public int getPlaceholderImage() {
        return placeholderRes;
    }

    public int getFailureImage() {
        return failureRes;
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return scaleType;
    }
}
