/*
 * Splash screen that only gives the base splash activity its drawable resource; onCreate adds
 * nothing to the base behaviour.
 */
package com.melsaro.screens;

import android.os.Bundle;

import com.melsaro.app3arabilib.views.A3SplashActivity;
import com.melsaro.trueorfalsev2.R;

public class Splash extends A3SplashActivity{

    @Override
    protected int getSplashDrawable() {
        return R.drawable.app_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
