/*
 * Schedules one local notification under alarm id 2000 for the time LivesGenerator reports, with a
 * custom layout that opens the main menu. lastLivesTime remembers the time last scheduled, so
 * repeated reschedules with an unchanged time do nothing. rescheduleAll runs the base schedules
 * and then this one, but skips both once every level is completed. cancelAll clears the base
 * alarms and id 2000, then resets lastLivesTime so the next schedule call is not mistaken for a
 * duplicate.
 */
package com.melsaro.core;

import android.content.Context;
import android.widget.RemoteViews;

import app.base.AppRegistry;
import app.quiz.LivesGenerator;

import com.melsaro.app3arabilib.service.notifications.BaseNotificationManager;
import com.melsaro.screens.MainMenuActivity;
import com.melsaro.trueorfalsev2.R;

public class LivesFullNotification extends BaseNotificationManager {
    private static LivesFullNotification instance = new LivesFullNotification();

    /**
     * Time of the alarm last scheduled under id 2000; 0 after cancelAll or before any scheduling.
     */
    private long lastLivesTime;

    private LivesFullNotification() {
    }

    public static LivesFullNotification getInstance() {
        return instance;
    }

    @Override
    public void rescheduleAll() {
        // Once every question is answered, neither the base schedules nor the lives notification are
        // rescheduled.
        if (AppRegistry.getComponents().getGameContext().getLevelManager().isAllCompleted()) {
            return;
        }
        super.rescheduleAll();
        scheduleLivesFullNotification();
    }

    @Override
    protected boolean usesCustomLayout() {
        return true;
    }

    public void cancelPreviousNotification() {
        // Cancels only alarm id 2000, leaving the alarms the base class schedules.
        super.cancelAlarm(2000);
    }

    public void scheduleLivesFullNotification() {
        long livesTime = LivesGenerator.getInstance().getLivesFullTime();
        // A negative time from the generator schedules nothing and leaves any earlier alarm and
        // lastLivesTime unchanged.
        if (livesTime < 0) {
            return;
        }

        // If the time is unchanged, the alarm already pending for it is kept rather than cancelled
        // and recreated.
        if (livesTime == lastLivesTime) { // same time
            return;
        }

        lastLivesTime = livesTime;
        Context context = AppRegistry.getComponents().getContext();

        // The earlier alarm is cancelled before the new one is set, so at most one lives alarm is
        // pending under id 2000.
        cancelPreviousNotification();
        String msg = context.getResources().getString(R.string.tf_notification_lives_full_content);
        super.scheduleNotification(getTargetActivityClass(), getTitle(), msg, getSmallIcon(),
                livesTime, 1, 2000);
    }

    @Override
    protected void customizeViews(RemoteViews remoteViews, String title, String message, int iconResId) {
        super.customizeViews(remoteViews, title, message, iconResId);
        // The custom layout's title and message views get their text after the base class has
        // filled the rest of the views.
        remoteViews.setTextViewText(R.id.notif_title, title);
        remoteViews.setTextViewText(R.id.notif_message, message);
    }

    @Override
    protected String getChannelId() {
        // When the components hold no context, the application is used instead.
        Context context = AppRegistry.getComponents().getContext();
        if (context == null) {
            context = AppRegistry.getApplication();
        }
        return context.getResources().getString(R.string.notification_channel_id);
    }

    @Override
    protected int getSmallIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected int getExtraFlags() {
        return R.layout.notification_view;
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.notification_view;
    }

    @Override
    protected Class<?> getTargetActivityClass() {
        return MainMenuActivity.class;
    }

    @Override
    protected String getTitle() {
        Context context = AppRegistry.getComponents().getContext();
        if (context == null) {
            context = AppRegistry.getApplication();
        }
        return context.getResources().getString(R.string.tf_notification_lives_full_title);
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        // Also clears alarm id 2000, which scheduleLivesFullNotification schedules, and forgets its
        // time so that the next reschedule sets it again.
        super.cancelAlarm(2000);
        lastLivesTime = 0;
    }
}
