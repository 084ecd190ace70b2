/*
 * Maps animation progress to an overshooting, oscillating curve.
 */
package com.melsaro.app3arabilib.views.effects;

import android.view.animation.Interpolator;

class DampedInterpolator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    DampedInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    // Damped cosine oscillation that settles at 1
    @Override
    public float getInterpolation(float input) {
        // Computes 1 - e^(-t/decay)·cos(frequency·t), which is 0 at t=0. With decay 0.2 and
        // frequency 20, t≈0.157 gives about 1.46 and t=1 gives about 0.997.
        return (float) (-1.0 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1.0);
    }
}
