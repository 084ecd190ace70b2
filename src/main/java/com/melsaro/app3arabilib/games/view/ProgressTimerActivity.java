/*
 * Runs a timer that fills a progress bar from 0 to 100, one step every 5 ms on the main thread,
 * and then calls onProgressComplete. onCreate sets the layout, records whether an interstitial ad
 * can be shown, and starts the timer. onPause stops the timer and onResume restarts it without
 * resetting progress, so it continues where it stopped. At step 50 an interstitial is shown once,
 * and only if one was available at creation.
 */
package com.melsaro.app3arabilib.games.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.melsaro.trueorfalsev2.R;
import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseActivity;
import app.ads.AdsManager;
import app.events.Event;
import app.events.EventBus;

public abstract class ProgressTimerActivity extends BaseActivity {
    protected float progress;
    private Handler handler;
    protected boolean interstitialShown;
    protected boolean interstitialReady;
    protected EventBus.EventListener interAdOpenedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object emitter, EventBus.EventType eventType,
                               Event event) {
            return false;
        }
    };

    /**
     * The repost is skipped once stopProgress has cleared the handler, which is how reaching 100
     * ends the loop.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                progress++;
                updateProgress();
            } finally {
                if (handler != null) {
                    handler.postDelayed(progressTicker, 5);
                }
            }
        }
    };

    private void showInterstitial() {
        if (interstitialShown) {
            return;
        }
        interstitialShown = true;
        AppRegistry.getComponents().getAdsManager().showInterstitial();
    }

    /**
     * Example: the first tick runs at once with progress 1, so progress 50 comes about 245 ms
     * later and 100 about 495 ms after the start, not counting main-thread delays. The timer is
     * stopped before onProgressComplete, so the ticker does not post itself again.
     */
    private void updateProgress() {
        getProgressBar().setProgress((int)progress);
        if (progress >= 50 && !interstitialShown && interstitialReady) {
            showInterstitial();
        }
        if (progress >= 100) {
            stopProgress();
            onProgressComplete();
        }
    }

    @Override
    protected boolean canFinish() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-out animation replaces the default exit transition only when the activity's
        // transition is FADE_IN_OUT.
        if (getTransition() == Transition.FADE_IN_OUT) {
            overridePendingTransition(0, R.anim.a3_activity_fade_out);
        }
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        AppComponents.eventBus
                .unsubscribeGlobal(AdsManager.AdEvent.INTER_AD_OPENED, interAdOpenedListener);
    }

    protected abstract ProgressBar getProgressBar();

    @Override
    protected void registerListeners() {
        super.registerListeners();
        AppComponents.eventBus
                .subscribeGlobal(AdsManager.AdEvent.INTER_AD_OPENED, interAdOpenedListener);
    }

    protected abstract void onProgressComplete();

    /**
     * A non-null handler means the timer is already running, so the onResume that follows onCreate
     * does not start a second one.
     */
    protected void startProgress() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        progressTicker.run();
    }

    protected void stopProgress() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(progressTicker);
        handler = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        interstitialReady = AppRegistry.getComponents().getAdsManager().canShowInterstitial();
        getProgressBar().setMax(100);
        progress = 0;
        startProgress();
    }

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgress();
    }

    @Override
    protected void onPause(){
        super.onPause();
        stopProgress();
    }

    @Override
    protected void onResume(){
        super.onResume();
        startProgress();
    }

}
