/*
 * Schedules the regeneration of lost lives as a saved list of due times, one per pending life,
 * spaced 90 seconds apart. A LIVES_DECREASED event calls onLifeLost. It first calls refresh, which
 * credits each time already past as one life plus one extra-time unit. It then adds times for any
 * lives still missing. The times are stored in the preference store as a comma-separated string
 * and reloaded on each refresh. An empty list clears that string and cancels the lives-full
 * notification.
 */
package app.quiz;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.events.Event;
import app.events.EventBus;
import app.util.StringUtils;

import com.melsaro.core.LivesFullNotification;

public class LivesGenerator {
    /**
     * The constructor runs when the class is initialised, so the lives listener is subscribed as
     * soon as the class is first used.
     */
    private static LivesGenerator instance = new LivesGenerator();

    // Times at which pending lives are generated, in ascending order
    private long[] generatorTimes;

    private LivesGenerator() {
        AppComponents.eventBus.subscribeGlobal(PlayerAccount.AccountEvent.LIVES_DECREASED, livesListener);
    }

    public static LivesGenerator getInstance() {
        return instance;
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor subscribes it.
     */
    private EventBus.EventListener livesListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object from, EventBus.EventType type, Event data) {
            onLifeLost();
            return true;
        }
    };

    /**
     * Leaves generatorTimes unchanged when nothing is stored; otherwise replaces it with the
     * parsed values, so "1000,91000" gives {1000, 91000}.
     */
    private synchronized void loadTimes() {
        String str = AppRegistry.getComponents().getPrefStore().readString("LivesGeneratorTimes", "");
        if (StringUtils.isEmpty(str)) {
            return;
        }
        String[] items = str.split(",");
        generatorTimes = new long[items.length];
        for (int n = 0; n < generatorTimes.length; n++) {
            generatorTimes[n] = Long.parseLong(items[n]);
        }
    }

    /**
     * Joins the times with commas and no trailing comma, so {1000, 91000} is written as
     * "1000,91000", which loadTimes can read back.
     */
    private synchronized void saveTimes() {
        if (generatorTimes == null || generatorTimes.length == 0) {
            AppRegistry.getComponents().getPrefStore().writeString("LivesGeneratorTimes", "");
            // With no lives pending, a lives-full notification scheduled earlier no longer
            // applies.
            LivesFullNotification.getInstance().cancelPreviousNotification();
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < generatorTimes.length; n++) {
            if (n > 0) {
                builder.append("," + generatorTimes[n]);
            } else {
                builder.append(generatorTimes[n]);
            }
        }

        AppRegistry.getComponents().getPrefStore().writeString("LivesGeneratorTimes", builder.toString());
    }

    /**
     * Reloads from storage, then splits the times into due (at or before now) and pending. Due
     * entries are marked -1 and dropped, so the rest keep their ascending order. For example,
     * {100, 200, 300} at time 250 gives finished 2 and {300}.
     */
    public synchronized void refresh() {
        loadTimes();
        if (generatorTimes == null || generatorTimes.length == 0) {
            return;
        }

        int finished = 0, unfinished = 0;
        for (int n = 0; n < generatorTimes.length; n++) {
            if (generatorTimes[n] <= System.currentTimeMillis()) {
                finished++;
                generatorTimes[n] = -1;
            } else {
                unfinished++;
            }
        }

        if (unfinished > 0) {
            long[] arr = new long[unfinished];
            int e = 0;
            for (int n = 0; n < generatorTimes.length; n++) {
                // Keeping values of 0 or more works because due entries were set to -1 and real
                // entries are current-time millis plus offsets.
                if (generatorTimes[n] >= 0) {
                    arr[e++] = generatorTimes[n];
                }
            }
            generatorTimes = arr;
        } else {
            // Null and an empty array both mean nothing is pending to every reader in this class.
            generatorTimes = null;
        }

        if (finished > 0) {
            // update user progress
            PlayerAccount account  = (PlayerAccount) AppRegistry.getComponents().getGameContext().getPlayerAccount();
            // PlayerAccount caps both counts at 5, so crediting many due times at once cannot
            // overfill them.
            account.addLives(finished);
            account.addExtraTime(finished);
        }

        saveTimes();
    }

    /**
     * Calls refresh first, so due lives are credited before the missing lives are counted and the
     * schedule is built on fresh data.
     */
    public synchronized void onLifeLost() {
        refresh();
        PlayerAccount account  = (PlayerAccount) AppRegistry.getComponents().getGameContext().getPlayerAccount();

        int missingLives = account.getMissingLives();
        if (missingLives <= 0) {
            return;
        }

        // With nothing pending, schedules each missing life in turn; at time T with 3 missing
        // lives this gives T+90000, T+180000 and T+270000.
        if (generatorTimes == null || generatorTimes.length == 0) {
            int livesToGenerate = missingLives;
            generatorTimes = new long[livesToGenerate];
            long time = System.currentTimeMillis();
            for (int n = 0; n < livesToGenerate; n++) {
                generatorTimes[n] = time + (n + 1) * 90000L;
            }
        } else if (missingLives > generatorTimes.length) {
            int oldLives = generatorTimes.length;
            int livesToGenerate = missingLives;
            long[] arr = new long[livesToGenerate];
            for (int n = 0; n < generatorTimes.length; n++) {
                arr[n] = generatorTimes[n];
            }
            for (int n = generatorTimes.length; n < livesToGenerate; n++) {
                arr[n] = arr[generatorTimes.length - 1] + (n - oldLives + 1) * 90000L;
            }
            generatorTimes = arr;
        }

        saveTimes();
    }

    /**
     * The last entry is the latest because the array is kept ascending; returns -1 when nothing is
     * pending.
     */
    public synchronized long getLivesFullTime() {
        if (generatorTimes == null || generatorTimes.length == 0) {
            return -1;
        }
        return generatorTimes[generatorTimes.length - 1];
    }

    /**
     * Milliseconds until the earliest pending time. Returns 0 once that time is due but refresh
     * has not yet credited it, and -1 when nothing is pending.
     */
    public synchronized long getTimeUntilNext() {
        if (generatorTimes == null || generatorTimes.length == 0) {
            return -1;
        }
        long time = System.currentTimeMillis();
        long diff = generatorTimes[0] - time;
        if (diff <= 0) {
            return 0;
        }
        return diff;
    }
}
