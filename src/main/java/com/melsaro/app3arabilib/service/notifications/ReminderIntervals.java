package com.melsaro.app3arabilib.service.notifications;

/**
 * Delays of the reminder notifications after the app goes to the background, in milliseconds:
 * one, two, three, five and seven days.
 */
public class ReminderIntervals {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static final long[] INTERVALS = {DAY, 2 * DAY, 3 * DAY, 5 * DAY, 7 * DAY};
}
