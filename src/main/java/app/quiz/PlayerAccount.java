/*
 * Extends the base account with a saved extra-time counter and caps lives and extra time at 5 when
 * they are added. A drop in lives posts LIVES_DECREASED on the event bus, and LivesGenerator uses
 * that to schedule regeneration. The counter is created by applyConfig or by init, whichever runs
 * first, and init reloads its value from the preference store. getExtraTime and the change methods
 * therefore need one of these to have run.
 */
package app.quiz;

import app.base.AppComponents;
import app.events.EventBus;
import app.prefs.IntPref;
import app.prefs.PrefStore;
import app.util.ConfigKey;

import java.util.Map;

/**
 * This class makes methods available to get/use the current account object
 * to query on user lives remaining etc.
 */
public class PlayerAccount extends app.game.PlayerAccount {
    /**
     * Created when the class is initialised; other code reaches it through getInstance.
     */
    private static PlayerAccount instance = new PlayerAccount();

    protected IntPref extraTimeCounter;
    protected int initialExtraTime;

    private PlayerAccount() {
    }

    public static PlayerAccount getInstance() {
        return instance;
    }

    @Override
    protected void applyConfig(Map<String, Object> config) {
        super.applyConfig(config);
        if (config == null) {
            return;
        }

        if (config.containsKey("InitialExtraTime")) {
            // The value must be an Integer or the cast throws; without the key, the previous value
            // is kept, which starts at 0.
            initialExtraTime = (int) config.get("InitialExtraTime");
        }
        // A new counter is made every time applyConfig runs with a non-null config, seeded with
        // the current initial value as its default.
        extraTimeCounter = new IntPref(AccountKey.EXTRA_TIME.getKey(), initialExtraTime);
    }

    /**
     * Caps the result at 5: with 3 units and a delta of 4, the delta becomes 2, giving 5. If the
     * count is already above 5, the delta turns negative and brings it down to 5.
     */
    public void addExtraTime(int delta) {
        if (getExtraTime() + delta > 5) {
            delta = 5 - getExtraTime();
        }

        if (delta == 0) {
            return;
        }

        // Keeps the counter from going below 0.
        if (extraTimeCounter.get() + delta < 0) {
            extraTimeCounter.set(0);
        } else {
            extraTimeCounter.set(extraTimeCounter.get() + delta);
        }

        AppComponents.eventBus.post(this, AccountEvent.EXTRA_TIME_CHANGED, new PlayerChangedEvent());
    }

    /**
     * Same floor at 0 and the same event as addExtraTime, but with no upper cap; QuestionAnswerer
     * uses it to spend units.
     */
    public void changeExtraTime(int delta) {
        if (delta == 0) {
            return;
        }

        if (extraTimeCounter.get() + delta < 0) {
            extraTimeCounter.set(0);
        } else {
            extraTimeCounter.set(extraTimeCounter.get() + delta);
        }

        AppComponents.eventBus.post(this, AccountEvent.EXTRA_TIME_CHANGED, new PlayerChangedEvent());
    }

    /**
     * Clamps to 5 like addExtraTime. A negative delta, whether passed in or produced by clamping
     * lives above 5, posts LIVES_DECREASED.
     */
    @Override
    public void addLives(int delta) {
        if (getLives() + delta > 5) {
            delta = 5 - getLives();
        }

        if (delta < 0) {
            AppComponents.eventBus.post(this, AccountEvent.LIVES_DECREASED, null);
        }

        super.addLives(delta);
    }

    /**
     * Expects a negative delta and has no cap. A decrease, once made, notifies the global
     * listeners, and LivesGenerator schedules regeneration from that.
     */
    public void removeLives(int delta) {
        super.addLives(delta);

        if (delta < 0) {
            AppComponents.eventBus.post(this, AccountEvent.LIVES_DECREASED, null);
        }
    }

    @Override
    public void init() {
        super.init();
        if (extraTimeCounter == null) {
            extraTimeCounter = new IntPref(AccountKey.EXTRA_TIME.getKey(), initialExtraTime);
        }
        // Overwrites the in-memory value with the stored one, falling back to initialExtraTime
        // when nothing is stored.
        extraTimeCounter.set(PrefStore.getInstance().readInt(AccountKey.EXTRA_TIME.getKey(), initialExtraTime));
    }

    public int getExtraTime() {
        return extraTimeCounter.get();
    }

    /**
     * Returns 5 minus the lives, never negative; for example, 2 lives gives 3.
     */
    public int getMissingLives() {
        if (getLives() > 5) {
            return 0;
        }

        return 5 - getLives();
    }

    public enum AccountEvent implements EventBus.EventType {
        LIVES_DECREASED, EXTRA_TIME_CHANGED
    }

    protected enum AccountKey implements ConfigKey {
        EXTRA_TIME("A3PlayerAccount_ExtraTime");

        private String key;

        AccountKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
