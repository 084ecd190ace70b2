// Stand-in for Google Play Games sign-in and leaderboards (com.google.android.gms:play-services-games):
// no Play Games here. Interactive sign-in succeeds at once; silent sign-in succeeds only once signed
// in. Leaderboards live in memory (best score per leaderboard) and are written to the log.
package app.gms.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleGmsManager {

    /**
     * After a successful sign-in onSignInSuccess runs, then onLeaderboardRequest (the moment to
     * submit scores); both do nothing unless overridden.
     */
    public interface SignInCallback {
        default void onSignInSuccess() {
        }

        void onSignInFailure(Exception e);

        default void onLeaderboardRequest() {
        }
    }

    private static final String TAG = "GoogleGmsManager";

    private static GoogleGmsManager instance = new GoogleGmsManager();

    private final Map<String, Long> bestScores = new HashMap<>();
    private boolean signedIn;

    private GoogleGmsManager() {
    }

    public static GoogleGmsManager getInstance() {
        return instance;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void startSignIn(SignInCallback callback) {
        signIn(callback, true);
    }

    /**
     * Without interaction and not yet signed in, nothing happens (no account to find).
     */
    public void signIn(final SignInCallback callback, boolean allowInteractive) {
        if (!signedIn && !allowInteractive) {
            return;
        }
        signedIn = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSignInSuccess();
                callback.onLeaderboardRequest();
            }
        });
    }

    /** No sign-in screen is ever started, so no result belongs here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held for an activity between calls, so there is nothing to let go. */
    public void reset() {
    }

    /** A score sent while signed out is dropped. */
    public void submitScore(String leaderboardId, long score) {
        if (!signedIn) {
            return;
        }
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
        Log.i(TAG, "score " + score + " to " + leaderboardId + ", best " + bestScores.get(leaderboardId));
    }

    public void showLeaderboard(String leaderboardId) {
        Log.i(TAG, "leaderboard " + leaderboardId + ", best " + bestScores.get(leaderboardId));
    }
}
