/*
 * Supplies the splash drawable, exit text and exit text color to the base exit screen. It then
 * reports the screen as "ExitScreen" to analytics once the base onCreate has run.
 */
package com.melsaro.screens;

import android.os.Bundle;

import com.melsaro.app3arabilib.views.A3ExitActivity;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.trueorfalsev2.R;

public class ExitActivity extends A3ExitActivity {
    @Override
    protected int getSplashDrawable() {
        return R.drawable.app_splash;
    }

    @Override
    protected String getExitText() {
        return getString(R.string.tf_exit_text);
    }

    @Override
    protected int getExitTextColor() {
        return R.color.app_exit_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance().setCurrentScreen(this, "ExitScreen");
    }
}
