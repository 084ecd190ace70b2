/*
 * Adds game services sign-in and leaderboards to the activity lifecycle through the shared
 * GoogleGmsManager. onStart signs in when the device is online, interactively only if
 * allowInteractiveSignIn allows it, and onStop resets the manager; activity results are passed on
 * so the manager can see sign-in results. showLeaderboard checks connectivity, then sign-in,
 * before opening a board, and every manager call is skipped when getInstance returns null.
 */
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
    public abstract boolean allowInteractiveSignIn();

    /**
     * Shows the leaderboard, or starts signing in when not signed in yet.
     *
     * @param leaderboardId Leaderboard ID.
     */
    protected void showLeaderboard(String leaderboardId) {
        // When offline, only a toast is shown. When signed out, a sign-in starts and the board is
        // not opened in this call, so the user has to ask again after signing in.
        if (!ConnectivityUtils.isOnline(this)) {
            showToast(getResources().getString(R.string.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        if (!isSignedIn()) {
            startSignIn();
            return;
        }
        if (getGmsManager() != null) {
            getGmsManager().showLeaderboard(leaderboardId);
        }
    }

    protected void submitScore(String leaderboardId, long score) {
        if (getGmsManager() != null) {
            getGmsManager().submitScore(leaderboardId, score);
        }
    }

    protected void startSignIn() {
        if (getGmsManager() != null) {
            getGmsManager().startSignIn(this);
        }
    }

    protected GoogleGmsManager getGmsManager() {
        return GoogleGmsManager.getInstance();
    }

    protected boolean isSignedIn() {
        if (getGmsManager() != null) {
            return getGmsManager().isSignedIn();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the manager receives the results of the sign-in flow it started
        // with this activity.
        if (getGmsManager() != null) {
            getGmsManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Being offline at start shows a toast and skips sign-in until the next onStart.
        if (!ConnectivityUtils.isOnline(this)) {
            showToast(getResources().getString(R.string.a3_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        if (getGmsManager() != null) {
            getGmsManager().signIn(this, allowInteractiveSignIn());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getGmsManager() != null) {
            getGmsManager().reset();
        }
    }

}
