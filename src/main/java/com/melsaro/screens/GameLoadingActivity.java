/*
 * Loading screen whose progress bar is advanced by the base ProgressTimerActivity. When the
 * progress completes, the screen returns result code 1000 to whatever started it and closes.
 */
package com.melsaro.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsaro.app3arabilib.games.view.ProgressTimerActivity;
import com.melsaro.trueorfalsev2.R;

public class GameLoadingActivity extends ProgressTimerActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_loading;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return findViewById(R.id.tf_loading_progress);
    }

    @Override
    protected void onProgressComplete() {
        // The result must be set before finish() so that the caller receives 1000.
        setResult(1000);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INVISIBLE hides the two bars but keeps their space in the layout, so the other views do
        // not move.
        findViewById(R.id.tf_loading_main_bar).setVisibility(View.INVISIBLE);
        findViewById(R.id.tf_loading_sec_bar).setVisibility(View.INVISIBLE);
        // The font file is looked up under the assets folder "fonts/", named by the main_font
        // string, and applied to the three text views.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.main_font));
        ((TextView) findViewById(R.id.tf_loading_main_title)).setTypeface(face);
        ((TextView) findViewById(R.id.tf_loading_sec_title)).setTypeface(face);
        ((TextView) findViewById(R.id.tf_loading_text)).setTypeface(face);
    }
}
