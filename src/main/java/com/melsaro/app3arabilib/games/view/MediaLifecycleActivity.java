/*
 * Ties an optional game session to the activity lifecycle: it is paused in onPause, resumed in
 * onResume and destroyed in onDestroy, each after the superclass call. While gameSession is null
 * nothing is forwarded, so a subclass has to assign it for this to apply.
 */
package com.melsaro.app3arabilib.games.view;

import android.os.Bundle;

import app.base.BaseActivity;
import app.progress.ProgressTask;

public abstract class MediaLifecycleActivity extends BaseActivity {

    protected ProgressTask gameSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameSession != null) {
            gameSession.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameSession != null) {
            gameSession.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameSession != null) {
            gameSession.resume();
        }
    }

}
