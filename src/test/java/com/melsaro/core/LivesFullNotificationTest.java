/*
 * Tests the lives-full alarm and the reminder alarms that are set once the app goes to the
 * background. Each test empties the lives schedule, loses lives, then opens and closes a settings
 * screen, and reads the alarm manager's scheduled alarms by PendingIntent request code: 2000 for
 * lives full, and codes from 1000 for the reminders. An alarm is fired by sending its
 * PendingIntent and draining the looper, and the posted notification is then looked up by id.
 * Looper time starts at 100 ms and each lost life returns after 90 seconds.
 */
package com.melsaro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import app.progress.Achievement;
import app.quiz.LivesGenerator;
import app.quiz.LivesSchedule;
import app.quiz.PlayerAccount;
import app.quiz.QuestionMode;

import com.melsaro.screens.GameSettingsActivity;
import com.melsaro.screens.MainMenuActivity;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

// The app's own clock follows the looper clock. Each schedule has a last time of its own: the
// singleton skips a lives-full time it scheduled before.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.", "com.melsaro."})
public class LivesFullNotificationTest {
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void emptyTheSchedule() {
        LivesSchedule.empty();
    }

    /** Loses lives, then a screen opens and closes: returns the time the app went to the background. */
    private static long loseLivesAndGoToTheBackground(int lives) throws InterruptedException {
        // removeLives takes a negative amount, so losing n lives passes -n; settle lets the
        // background listeners record the loss before the screen opens.
        PlayerAccount.getInstance().removeLives(-lives);
        LivesSchedule.settle();
        // The time is read after the screen stops but before it is destroyed; the reminder times
        // are measured from that moment.
        ActivityController<GameSettingsActivity> screen = Robolectric.buildActivity(GameSettingsActivity.class).setup().pause().stop();
        long time = SystemClock.uptimeMillis();
        screen.destroy();
        LivesSchedule.settle();
        return time;
    }

    // Returns the scheduled alarm whose PendingIntent carries the given request code, or null when
    // none is pending.
    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    // Sends the alarm's PendingIntent directly instead of advancing the clock, then drains the
    // looper so the notification can be posted; an unknown code makes alarm return null and this
    // call throw.
    private Notification fire(int id, int notificationId) throws Exception {
        alarm(id).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(notificationId);
    }

    @Test
    public void livesFullFiresWhenTheLastLifeIsBackAndOpensTheMenu() throws Exception {
        loseLivesAndGoToTheBackground(5);
        // Five lives lost at looper time 100 come back one every 90 000 ms, the last at 100 + 5 ×
        // 90 000 = 450 100.
        assertEquals(100 + 5 * 90000, alarm(2000).triggerAtTime);
        Notification n = fire(2000, 1);
        assertEquals("Lives full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full. Come back and play!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void livesFullIsCancelledWithNothingPendingAndWhenTheAllCompletedPopupShows() throws Exception {
        loseLivesAndGoToTheBackground(1);
        assertEquals(100 + 90000, alarm(2000).triggerAtTime);
        // After 90 seconds the single lost life is due; refresh returns it, and with nothing left
        // pending the lives-full alarm is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        LivesGenerator.getInstance().refresh();
        assertNull(alarm(2000));

        loseLivesAndGoToTheBackground(2);
        // Six alarms: the lives-full alarm plus the five reminders.
        assertEquals(6, alarms.getScheduledAlarms().size());
        // With all twelve levels unlocked and earned, opening the main menu brings up the
        // all-completed popup, which clears every alarm.
        for (int id = 0; id < 12; id++) {
            Achievement level = QuestionMode.getInstance().getLevel(id);
            level.setLocked(false);
            level.setEarnedPoints(1);
        }
        Robolectric.buildActivity(MainMenuActivity.class).setup().pause().stop().destroy();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void remindersAreScheduledInTheBackgroundAndFireOnTheAppChannel() throws Exception {
        long time = loseLivesAndGoToTheBackground(0);
        assertEquals(5, alarms.getScheduledAlarms().size());
        // A day is 86 400 000 ms, so reminders 1000, 1001 and 1004 fall one, two and seven days
        // after the app went to the background.
        long day = 24L * 60 * 60 * 1000;
        assertEquals(time + day, alarm(1000).triggerAtTime);
        assertEquals(time + 2 * day, alarm(1001).triggerAtTime);
        assertEquals(time + 7 * day, alarm(1004).triggerAtTime);
        Notification n = fire(1000, 0);
        assertEquals("lives", n.getChannelId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New questions are waiting for you!", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
