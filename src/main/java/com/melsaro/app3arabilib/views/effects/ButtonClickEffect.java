/*
 * Plays the a3_bounce animation on a view with a damped, oscillating interpolator.
 */
package com.melsaro.app3arabilib.views.effects;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melsaro.trueorfalsev2.R;

public class ButtonClickEffect {

    public static void bounce(View view) {
        // A fresh Animation is loaded on each call and its interpolator from XML is replaced, so
        // decay 0.2 and frequency 20 decide the bounce shape.
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.a3_bounce);
        DampedInterpolator interpolator = new DampedInterpolator(0.2, 20.0);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
    }

}
