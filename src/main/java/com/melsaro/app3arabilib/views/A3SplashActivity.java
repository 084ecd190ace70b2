/*
 * Launch screen that shows a centre-cropped splash image and after 2000 ms opens the settings
 * activity class of the registered components. It then finishes itself, so Back from the next
 * screen does not return here. Back is ignored while it waits.
 */
package com.melsaro.app3arabilib.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.base.AppRegistry;
import app.base.BaseActivity;

/**
 * Launch screen: shows the splash image for two seconds, then opens the main menu (the
 * components' settings activity class) and closes.
 */
public abstract class A3SplashActivity extends BaseActivity {
    private static final int SPLASH_MILLIS = 2000;

    protected abstract int getSplashDrawable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(getSplashDrawable());
        setContentView(image);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The class is read when the delay ends, so the components must be registered by
                // then.
                startActivity(new Intent(A3SplashActivity.this, AppRegistry.getComponents().getSettingsActivityClass()));
                finish();
            }
        }, SPLASH_MILLIS);
    }

    @Override
    protected boolean canFinish() {
        return false;
    }
}
