/*
 * Robolectric tests that drive the ad manager through real screens and the app's game-finished
 * notifications. They cover a banner on the game screen and in its result dialog, interstitials
 * spaced by finished games and shown by the loading screen at half progress, and a rewarded video
 * that reports back its own request and reloads after a delay. Between steps the tests advance or
 * drain the main looper so that posted ad work runs.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseApplication;
import app.events.Event;
import app.events.EventBus;
import app.util.MapUtils;

import com.melsaro.screens.GameLoadingActivity;
import com.melsaro.screens.TrueFalseActivity;
import com.melsaro.trueorfalsev2.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ads through AdsManager and the screens, with the ad network's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Sleeps and drains the main looper ten times, about 200 ms of wall time, so that anything
     * posted from other threads during the sleeps also gets run; a single idle could run before
     * that work is posted.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A banner counts as shown only when the container holds exactly one child and that child is
     * visible; an empty or hidden container fails.
     */
    private static boolean showsBanner(ViewGroup container) {
        return container.getChildCount() == 1 && container.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bannerShowsOnTheGameScreenAndInTheResultDialog() throws Exception {
        TrueFalseActivity game = Robolectric.buildActivity(TrueFalseActivity.class).setup().get();
        idle();
        assertTrue(showsBanner(game.findViewById(R.id.tf_end_ad_view)));

        // Clicking the true button leads to the result dialog, read as the latest dialog shown; it
        // carries its own ad container under the same id.
        game.findViewById(R.id.tf_true_btn).performClick();
        idle();
        assertTrue(showsBanner(ShadowDialog.getLatestDialog().findViewById(R.id.tf_end_ad_view)));
    }

    @Test
    public void interstitialsAreSpacedByTheConfiguredNumberOfGames() throws Exception {
        AdsManager ads = AppRegistry.getComponents().getAdsManager();
        BaseApplication app = AppRegistry.getApplication();
        // Four finished games are not enough and the fifth allows an interstitial, so the spacing
        // configured here is five games.
        for (int i = 0; i < 4; i++) {
            app.notifyGameFinished();
        }
        assertFalse(ads.canShowInterstitial());
        app.notifyGameFinished();
        assertTrue(ads.canShowInterstitial());

        // The loading screen reaches half progress between 200 and 300 ms of looper time; showing
        // the interstitial there uses it up, so canShowInterstitial turns false again.
        Robolectric.buildActivity(GameLoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("not shown before half progress", ads.canShowInterstitial());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("shown at half progress", ads.canShowInterstitial());
        // After NEXT_AD_DELAY_MS the count starts over: four more games are again not enough and
        // the fifth allows the next interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdmobAdsManager.NEXT_AD_DELAY_MS));

        for (int i = 0; i < 4; i++) {
            app.notifyGameFinished();
        }
        assertFalse(ads.canShowInterstitial());
        app.notifyGameFinished();
        assertTrue(ads.canShowInterstitial());
    }

    @Test
    public void rewardedVideoReportsTheParamsItWasGivenAndTheNextVideoLoads() throws Exception {
        AdsManager ads = AppRegistry.getComponents().getAdsManager();
        // The listener writes into an AtomicReference so the test thread can read the reward
        // whichever thread delivers the event.
        final AtomicReference<AdParams> reward = new AtomicReference<>();
        AppComponents.eventBus.subscribeGlobal(AdsManager.AdEvent.VIDEO_AD_REWARDED, new EventBus.EventListener() {
            @Override
            public boolean onEvent(Object sender, EventBus.EventType type, Event event) {
                reward.set(((AdsManager.RewardedEvent) event).getReward());
                return false;
            }
        });
        assertTrue(ads.isVideoReady());
        AdParams request = new AdParams(MapUtils.toMap("Lives", 1));
        ads.showVideo(request);
        idle();
        // assertSame checks that the very AdParams object passed to showVideo comes back in the
        // event, with its Lives param still 1.
        assertSame(request, reward.get());
        assertEquals(1, reward.get().getParam("Lives"));
        // Right after a reward no video is ready; only after NEXT_AD_DELAY_MS of looper time does
        // the next one report ready.
        assertFalse("the next video loads later", ads.isVideoReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdmobAdsManager.NEXT_AD_DELAY_MS));
        assertTrue(ads.isVideoReady());
    }
}
