/*
 * Sends work through the registry's executor, either to a background pool or to the main thread,
 * and delays main-thread work with one shared Timer thread.
 */
package app.util;

import app.base.AppRegistry;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
    private static Timer timer = new Timer("Do");

    public static void execute(Runnable runnable) {
        AppRegistry.getComponents().getExecutor().execute(runnable);
    }

    /**
     * A zero delay skips the timer and runs or posts at once. Any other delay waits on the timer
     * thread, then hands off to the main thread, so the runnable never runs on the timer thread.
     */
    public static void postDelayed(int millis, final Runnable runnable) {
        if (millis == 0) {
            runOnMainThread(runnable);
        } else {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnMainThread(runnable);
                }
            }, millis);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        AppRegistry.getComponents().getExecutor().runOnMainThread(runnable);
    }
}
