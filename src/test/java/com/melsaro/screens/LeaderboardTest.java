/*
 * Follows one flow through the menu's leaderboard button. Offline, the click shows a
 * network-unavailable toast and does not sign in. Online and signed out, it signs in, and the
 * sign-in success submits the stored score. Once signed in, it opens the leaderboard. Results are
 * read from messages logged under the GoogleGmsManager tag.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.gms.signin.GoogleGmsManager;
import app.quiz.PlayerAccount;

import com.melsaro.trueorfalsev2.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Its own class: the sign-in stand-in keeps its signed-in state for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Test
    public void offlineToastThenSignInSubmitsScoreThenLeaderboardShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back later to bring the device online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the menu starts offline: no sign-in
        // The score of 30 added here is the value both log lines report as submitted and as best.
        PlayerAccount.getInstance().addScore(30);
        ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
        View leaderboard = c.get().findViewById(R.id.tf_mm_leaderbard_btn);
        String board = c.get().getString(R.string.score_leaderboard);

        click(leaderboard);
        assertEquals(2, ShadowToast.shownToastCount()); // one at start, one for the click
        assertEquals(c.get().getString(R.string.a3_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(GoogleGmsManager.getInstance().isSignedIn());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(leaderboard); // signed out: sign-in, whose success submits the score
        assertTrue(GoogleGmsManager.getInstance().isSignedIn());
        assertEquals("score 30 to " + board + ", best 30", lastLog());

        click(leaderboard); // signed in: the leaderboard
        assertEquals("leaderboard " + board + ", best 30", lastLog());
        c.pause().stop().destroy();
    }

    private static void click(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        button.performClick();
        // Drains the looper after the click so the work it posted, including the sign-in callback,
        // has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog() {
        // Returns the most recent message logged under the GoogleGmsManager tag; it throws when
        // nothing has been logged.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleGmsManager");
        return logs.get(logs.size() - 1).msg;
    }
}
