/*
 * Checks what the game screen does when the player has no lives left: the dialog's countdown and
 * buttons, lives and extra time returning as looper time passes, the rewarded-video and rate-us
 * rewards, and the settings toggle that silences the lives notifications. All tests share the
 * PlayerAccount singleton and LivesSchedule, so the schedule is emptied before each one, and four
 * of them bring lives to zero through startWithNoLives before building TrueFalseActivity. Dialog
 * contents are read from the latest shown dialog, and scheduled alarms are fired by hand to see
 * which notifications result.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.AppRegistry;
import app.prefs.PrefStore;
import app.quiz.LivesSchedule;
import app.quiz.PlayerAccount;

import com.melsaro.trueorfalsev2.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

// The app's own clock (System.currentTimeMillis) follows the looper clock, so 90 s can pass.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.", "com.melsaro."})
public class OutOfLivesTest {
    // The same account the activity under test reads, so lives and extra time asserted below are
    // this shared state.
    private final PlayerAccount player = PlayerAccount.getInstance();

    @Before
    public void emptyTheSchedule() {
        // Runs before every test, ahead of any change to lives, so each test starts from an
        // emptied schedule rather than what an earlier test left.
        LivesSchedule.empty();
    }

    // A negative count takes lives away here, as ShopActivityTest does with -getLives(): from the
    // five lives a fresh account shows, -5 leaves none and the no-lives dialog appears. Settling
    // on both sides of setup means the activity starts after the change and the caller asserts
    // only after settling again.
    private ActivityController<TrueFalseActivity> startWithNoLives() throws InterruptedException {
        player.removeLives(-5);
        LivesSchedule.settle();
        ActivityController<TrueFalseActivity> game = Robolectric.buildActivity(TrueFalseActivity.class).setup();
        LivesSchedule.settle();
        return game;
    }

    // Assumes the no-lives dialog is the most recently shown one; another dialog shown later would
    // be read instead.
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void noLivesDialogCountsDownOpensTheShopAndBackLeavesTheGame() throws Exception {
        ActivityController<TrueFalseActivity> game = startWithNoLives();
        assertEquals("You have no lives left.", text(R.id.tf_no_lives_msg));
        // 1:30 is the 90-second wait for one life, the same gap the next test lets pass with
        // idleFor.
        assertEquals("1:30", text(R.id.tf_no_lives_time));
        assertEquals("Shop", text(R.id.tf_no_lives_shop_btn));
        click(R.id.tf_no_lives_shop_btn);
        assertEquals(ShopActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        // Captured before the back click so isShowing can be checked on this exact dialog
        // afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.tf_no_lives_back_btn);
        assertFalse(dialog.isShowing());
        assertTrue(game.get().isFinishing());
        game.pause().stop().destroy();
    }

    @Test
    public void livesComeBack90SecondsApartWithExtraTimeAndPlayReturnsToTheGame() throws Exception {
        // A fresh account has 5 extra time, so -2 leaves 3; each returned life adds one, giving 4
        // after the first and 5 after the second.
        player.changeExtraTime(-2);
        ActivityController<TrueFalseActivity> game = startWithNoLives();
        // 91 seconds, one more than the 1:30 countdown, so the first life has arrived when the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(1, player.getLives());
        assertEquals(4, player.getExtraTime());
        assertEquals("You have lives. Keep playing!", text(R.id.tf_no_lives_msg));
        assertEquals("Play", text(R.id.tf_no_lives_shop_btn));
        // Another 90 seconds brings the second life while the dialog stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(2, player.getLives());
        assertEquals(5, player.getExtraTime());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(R.id.tf_no_lives_shop_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(((ProgressBar) game.get().findViewById(R.id.tf_timer)).getProgress() > 0);
        game.pause().stop().destroy();
    }

    @Test
    public void theRewardedVideoGrantsOneLifeAndOneExtraTime() throws Exception {
        // With the app marked rated, the dialog offers the rewarded video instead of the rate-us
        // reward the next test gets.
        AppRegistry.getComponents().getRateUsManager().setRated(true);
        ActivityController<TrueFalseActivity> game = startWithNoLives();
        assertEquals("Watch a video for a free life", text(R.id.tf_no_lives_video_msg));
        click(R.id.tf_no_lives_video_btn);
        LivesSchedule.settle();
        assertEquals(1, player.getLives());
        // 5 + 1: one extra time arrives together with the life.
        assertEquals(6, player.getExtraTime());
        assertEquals("Play", text(R.id.tf_no_lives_shop_btn));
        game.pause().stop().destroy();
    }

    @Test
    public void rateUsRewardGivesALifeASecondLaterOnlyWithTheStoreInstalled() throws Exception {
        ActivityController<TrueFalseActivity> game = startWithNoLives();
        assertEquals("Rate us for a free life", text(R.id.tf_no_lives_video_msg));
        click(R.id.tf_no_lives_video_btn);
        // A little over the one-second delay passes in real time, yet with no store package
        // installed the app is not marked rated and no life is granted.
        Thread.sleep(1100);
        LivesSchedule.settle();
        assertFalse(AppRegistry.getComponents().getRateUsManager().isRated());
        assertEquals(0, player.getLives());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        click(R.id.tf_no_lives_video_btn);
        // Rated is set at once on the click, while the life only arrives after the delay, so lives
        // are still 0 here.
        assertTrue(AppRegistry.getComponents().getRateUsManager().isRated());
        assertEquals(0, player.getLives());
        Thread.sleep(1100);
        LivesSchedule.settle();
        assertEquals(1, player.getLives());
        assertEquals(6, player.getExtraTime());
        game.pause().stop().destroy();
    }

    @Test
    public void notificationsToggleIsShownRememberedAndSilencesThenRestoresAll() throws Exception {
        // 3 lives: a lives-full time no other test here schedules (the singleton skips a repeat).
        player.removeLives(-3);
        LivesSchedule.settle();
        ActivityController<GameSettingsActivity> settings = Robolectric.buildActivity(GameSettingsActivity.class).setup();
        ImageButton toggle = settings.get().findViewById(R.id.tf_settings_notifications_btn);
        assertEquals(R.drawable.tf_settings_toggle_btn_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.tf_settings_toggle_btn_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
        // The default true means an unset key would read as enabled, so false shows the click
        // wrote the preference.
        assertFalse(PrefStore.getInstance().readBoolean("A3NotificationManager_Enabled", true));

        settings.pause().stop();
        LivesSchedule.settle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        fireAllAlarms();
        assertEquals(0, shadowOf(nm).size());

        settings.start().resume();
        toggle.performClick();
        assertEquals(R.drawable.tf_settings_toggle_btn_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
        fireAllAlarms();
        // The lives-full notification (id 1) and the reminders (id 0) are back.
        assertEquals("Lives full", shadowOf(nm).getNotification(1).extras.getString("android.title"));
        assertEquals(2, shadowOf(nm).size());
        settings.pause().stop().destroy();
    }

    // Sends the PendingIntent of every alarm scheduled with AlarmManager, whatever its trigger
    // time, then idles the main looper so work those sends queued runs before notifications are
    // counted.
    private static void fireAllAlarms() throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
