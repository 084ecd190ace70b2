package com.melsaro.app3arabilib.games.view;

import android.os.Bundle;

import com.melsaro.trueorfalsev2.R;
import app.base.BaseActivity;
import app.progress.Achievement;

/**
 * Base activity for encapsulating and displaying all levels in the game.
 */
public abstract class A3LevelsActivity extends BaseActivity {

    /**
     * The content view is whatever layout id getLayoutId returns, so a subclass changes
     * the layout by overriding it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public int getLayoutId() {
        return R.layout.activity_a3_levels;
    }

    /**
     * Called when the user clicks on a level in the level view.
     *
     * @param level clicked level.
     */
    public abstract void onLevelClicked(Achievement level);

}
