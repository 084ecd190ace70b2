/*
 * Base screen that ties listener registration to the resume and pause cycle, so subscriptions
 * exist only while the screen is in front. Back goes through canFinish and a fade-out close.
 */
package app.base;

import android.app.Activity;
import android.widget.Toast;

import com.melsaro.trueorfalsev2.R;

/**
 * Base of every screen. Subclasses subscribe to events in registerListeners, which runs
 * while the screen is in front, and unsubscribe in unregisterListeners.
 */
public abstract class BaseActivity extends Activity {

    public enum Transition {
        FADE_IN_OUT
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterListeners();
    }

    protected void registerListeners() {
    }

    protected void unregisterListeners() {
    }

    /**
     * Whether Back closes the screen.
     */
    protected boolean canFinish() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Screens whose canFinish returns false, such as the splash and exit screens, ignore Back.
        if (canFinish()) {
            closeWithTransition();
        }
    }

    public Transition getTransition() {
        return Transition.FADE_IN_OUT;
    }

    public void closeWithTransition() {
        finish();
        // finish comes first, then overridePendingTransition sets the exit animation: no enter
        // animation (0) and a fade-out for the closing screen.
        if (getTransition() == Transition.FADE_IN_OUT) {
            overridePendingTransition(0, R.anim.a3_activity_fade_out);
        }
    }

    public void showToast(final String message, final int duration) {
        // A Toast must be shown on the UI thread, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, duration).show();
            }
        });
    }
}
