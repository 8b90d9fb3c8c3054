/*
 * Shakes one or more views sideways with a single shared translate animation that swings eight
 * times within 300 ms.
 */
package com.example.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Shakes an input field sideways to point the user at a wrong or missing entry.
 */
public class EditTextShakeHelper {
    private final Animation shakeAnimation;

    public EditTextShakeHelper(Context context) {
        // The 10 dp swing becomes the same physical distance on every screen density.
        float distance = 10 * context.getResources().getDisplayMetrics().density;
        shakeAnimation = new TranslateAnimation(0, distance, 0, 0);
        shakeAnimation.setDuration(300);
        // The cycle interpolator maps time to a sine wave, so the view moves between minus and
        // plus the distance and ends back where it started.
        shakeAnimation.setInterpolator(new CycleInterpolator(8));
    }

    public void shake(View... views) {
        for (View view : views) {
            view.startAnimation(shakeAnimation);
        }
    }
}
