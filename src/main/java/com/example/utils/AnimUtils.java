/*
 * Loads an animation resource and gives it a constant-rate interpolator, so it plays at even speed
 * with no easing at the start or end.
 */
package com.example.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class AnimUtils {

    public static Animation createAnim(Context context, int animSource) {
        Animation operatingAnim = AnimationUtils.loadAnimation(context, animSource);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Because it is set after loading, this interpolator replaces any interpolator the
        // resource itself declares.
        operatingAnim.setInterpolator(interpolator);
        return operatingAnim;
    }
}
