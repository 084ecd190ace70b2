/*
 * Exit screen built in code: the splash image above the exit text, centred in a vertical layout.
 * After 2000 ms finishAffinity closes this activity and those below it in the task. Back is
 * ignored so the delay always runs out.
 */
package com.melsaro.app3arabilib.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;

/**
 * Leaving screen: shows the splash image with the exit text for two seconds, then ends the app.
 */
public abstract class A3ExitActivity extends BaseActivity {
    private static final int EXIT_MILLIS = 2000;

    protected abstract int getSplashDrawable();

    protected abstract String getExitText();

    /**
     * A colour resource id.
     */
    protected abstract int getExitTextColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setImageResource(getSplashDrawable());
        layout.addView(image);
        TextView text = new TextView(this);
        text.setText(getExitText());
        // getExitTextColor gives a resource id that is resolved here to a colour value, so a raw
        // colour value returned there would be read as an id.
        text.setTextColor(getResources().getColor(getExitTextColor()));
        layout.addView(text);
        setContentView(layout);
        // A main-looper Handler runs the delayed task on the UI thread, and the task holds this
        // activity until it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, EXIT_MILLIS);
    }

    @Override
    protected boolean canFinish() {
        return false;
    }
}
