package com.melsaro.app3arabilib.games.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melsaro.trueorfalsev2.R;
import app.gms.signin.GoogleGmsManager;
import lib.shared.app.services.network.ConnectivityUtils;

public abstract class NetworkAwareActivity extends MediaLifecycleActivity
        implements GoogleGmsManager.SignInCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSignInFailure(Exception e) {

    }

    /**
     * Passed to the sign-in manager when the activity starts.
     */
    public abstract boolean isAdRequired();

    /**
     * Shows the leaderboard, or starts signing in when not signed in yet.
     *
     * @param leaderboardId Leaderboard ID.
     */
    protected void showAdOrNotify(String leaderboardId) {
        // When offline, only a toast is shown. When not signed in, sign-in is started and the
        // leaderboard is not shown, so the caller has to call this again afterwards.
        if (!ConnectivityUtils.isOnline(this)) {
            showToast(getResources().getString(R.string.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        if (!isAdLoaded()) {
            enableImmersiveMode();
            return;
        }
        if (getAdManager() != null) {
            getAdManager().showLeaderboard(leaderboardId);
        }
    }

    protected void submitScore(String text, long duration) {
        if (getAdManager() != null) {
            getAdManager().submitScore(text, duration);
        }
    }

    /**
     * Starts sign-in with this activity as the callback. It does nothing when the manager has no
     * instance.
     */
    protected void enableImmersiveMode() {
        if (getAdManager() != null) {
            getAdManager().startSignIn(this);
        }
    }

    protected GoogleGmsManager getAdManager() {
        return GoogleGmsManager.getInstance();
    }

    /**
     * Without a manager instance this counts as not loaded.
     */
    protected boolean isAdLoaded() {
        if (getAdManager() != null) {
            return getAdManager().isSignedIn();
        }
        return false;
    }

    /**
     * Every activity result is passed on to the manager as well as handled by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getAdManager() != null) {
            getAdManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sign-in is attempted on every start while online, and the manager is reset on every stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!ConnectivityUtils.isOnline(this)) {
            showToast(getResources().getString(R.string.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        if (getAdManager() != null) {
            getAdManager().signIn(this, isAdRequired());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getAdManager() != null) {
            getAdManager().reset();
        }
    }

}
