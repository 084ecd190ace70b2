/*
 * Schedules and shows local reminder notifications. applyConfig loads the reminder list, and
 * onPause calls rescheduleAll, which cancels and then sets one AlarmManager alarm per reminder.
 * Request code is 1000 plus the reminder's index, and the title, message, icon, target activity
 * and notification id ride along as extras. When an alarm fires, AlarmReceiver hands the intent to
 * the registered notification manager. showNotification builds the notification from those extras
 * unless the stored flag is off at that moment.
 */
package com.melsaro.app3arabilib.service.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.base.AppRegistry;
import app.base.BaseManager;
import app.prefs.BoolPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local notifications through AlarmManager. The configured reminders ("notifications": a list of
 * {time: delay in ms, msg}) are scheduled by rescheduleAll when the app goes to the background;
 * AlarmReceiver shows each one when its alarm fires. Nothing is shown while disabled.
 */
public abstract class BaseNotificationManager extends BaseManager {
    /**
     * Reminder n uses request code 1000 + n, so cancel and reschedule reach the same PendingIntent
     * by index.
     */
    private static final int REMINDER_ALARM_ID = 1000;

    private final List<Map<String, Object>> reminders = new ArrayList<>();
    private BoolPref enabled;

    @Override
    public String getTag() {
        return "A3NotificationManager";
    }

    @Override
    public String getName() {
        return "A3NotificationManager";
    }

    @Override
    public void load() {
        enabled = new BoolPref("A3NotificationManager_Enabled", true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyConfig(Map<String, Object> config) {
        // Config replaces the whole list; a null config or a missing key leaves it empty.
        reminders.clear();
        if (config != null && config.get("notifications") != null) {
            reminders.addAll((List<Map<String, Object>>) config.get("notifications"));
        }
    }

    @Override
    public void onPause() {
        rescheduleAll();
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean isEnabled) {
        enabled.set(isEnabled);
    }

    public void rescheduleAll() {
        for (int n = 0; n < reminders.size(); n++) {
            // Cancelling first removes any alarm left under this code before the new one is set.
            cancelAlarm(REMINDER_ALARM_ID + n);
            // Each delay counts from now, so every trip to the background pushes the reminders
            // back: a time of 86400000 fires one day after the latest pause. Every reminder
            // carries notification id 0.
            scheduleNotification(getTargetActivityClass(), appName(), (String) reminders.get(n).get("msg"), getSmallIcon(),
                    System.currentTimeMillis() + (Long) reminders.get(n).get("time"), 0, REMINDER_ALARM_ID + n);
        }
    }

    public void cancelAll() {
        for (int n = 0; n < reminders.size(); n++) {
            cancelAlarm(REMINDER_ALARM_ID + n);
        }
    }

    protected boolean usesCustomLayout() {
        return false;
    }

    protected void customizeViews(RemoteViews remoteViews, String title, String message, int iconResId) {
    }

    protected int getExtraFlags() {
        return 0;
    }

    protected abstract String getChannelId();

    protected abstract int getSmallIcon();

    protected abstract int getCustomLayoutId();

    /**
     * The activity a tap on the notification opens.
     */
    protected abstract Class<?> getTargetActivityClass();

    protected abstract String getTitle();

    /**
     * Shows the notification at triggerAtMillis (wall clock) as notification notificationId.
     */
    protected void scheduleNotification(Class<?> target, String title, String message, int smallIcon,
                                        long triggerAtMillis, int notificationId, int alarmId) {
        Intent intent = new Intent(context(), AlarmReceiver.class)
                .putExtra("target", target.getName())
                .putExtra("title", title)
                .putExtra("message", message)
                .putExtra("icon", smallIcon)
                .putExtra("id", notificationId);
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads triggerAtMillis as wall-clock time and wakes the device.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // alarmId.
        alarms.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, PendingIntent.getBroadcast(context(), alarmId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    protected void cancelAlarm(int alarmId) {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // PendingIntents are matched by request code and intent target with extras ignored, so
        // this bare intent finds the alarm set by scheduleNotification.
        alarms.cancel(PendingIntent.getBroadcast(context(), alarmId, new Intent(context(), AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    protected void showNotification(Context context, Intent alarm) {
        // The flag is read when the alarm fires, so alarms still fire while disabled but show
        // nothing.
        if (!isEnabled()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = alarm.getStringExtra("title");
        String message = alarm.getStringExtra("message");
        int icon = alarm.getIntExtra("icon", 0);
        // The channel is created on every show so it exists before notify; creating an existing
        // channel id again makes no second channel.
        manager.createNotificationChannel(new NotificationChannel(getChannelId(), appName(), NotificationManager.IMPORTANCE_DEFAULT));
        // The tap target is rebuilt from the class name stored in the extras.
        Intent open = new Intent().setClassName(context, alarm.getStringExtra("target"));
        Notification.Builder builder = new Notification.Builder(context, getChannelId())
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        // The custom layout replaces the standard content view only when a subclass opts in.
        if (usesCustomLayout()) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getCustomLayoutId());
            customizeViews(views, title, message, icon);
            builder.setCustomContentView(views);
        }
        // The default 0 matches the id every scheduled reminder carries, so a newer reminder
        // replaces one still shown.
        manager.notify(alarm.getIntExtra("id", 0), builder.build());
    }

    private static String appName() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    /**
     * The registered application; null until it is set in the registry.
     */
    private static Context context() {
        return AppRegistry.getApplication();
    }

    /**
     * Receives the alarms and hands them to the registered notification manager.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver keeps no state and needs the component set to be registered in this
            // process when the broadcast arrives.
            AppRegistry.getComponents().getNotificationManager().showNotification(context, intent);
        }
    }
}
