/*
 * Decides whether to ask the user to rate the app, and the whole app shares one instance of it.
 * applyConfig takes the waiting interval from the "Usage" config entry. load reads the last-usage
 * time and the rated flag from PrefStore. shouldPrompt weighs those values against the
 * application's current time. recordUsage and setRated update the two prefs, but only setRated
 * calls save.
 */
package app.rateus;

import app.base.AppRegistry;
import app.base.BaseManager;
import app.prefs.BoolPref;
import app.prefs.LongPref;
import app.prefs.PrefStore;
import app.util.ConfigKey;

import java.util.Map;

public class RateUsManager extends BaseManager {
    /**
     * Each constant holds the PrefStore key its value lives under, and load reads with these same
     * keys. If a key string changes, values stored under the old string are no longer read.
     */
    protected static enum UsageKey implements ConfigKey {
        LAST_USAGE("A3RateUsManager_LAST_USAGE"),
        APP_RATED("A3RateUsManager_APP_RATED");
        private String key;

        private UsageKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * The instance is built when the class loads. Its fields stay unset until applyConfig and load
     * run.
     */
    private static RateUsManager instance = new RateUsManager();
    protected LongPref lastUsage;
    protected BoolPref rated;
    /**
     * shouldPrompt adds this interval to lastUsage. It stays 0, which turns prompting off, unless
     * the config supplies "Usage".
     */
    protected int usageCount;

    /**
     * Private constructor
     */
    private RateUsManager() {
    }

    public static RateUsManager getInstance() {
        return instance;
    }

    @Override
    public String getTag() {
        return "A3RateUsManager";
    }

    @Override
    protected void applyConfig(Map<String, Object> state) {
        super.applyConfig(state);
        if (state == null) {
            return;
        }
        // The stored value must be an Integer, because any other type fails this cast.
        if (state.containsKey("Usage")) {
            usageCount = (Integer) state.get("Usage");
        }
    }

    public void setRated(boolean isRated) {
        rated.set(isRated);
        rated.save();
    }

    @Override
    public void load() {
        super.load();
        // The pref objects are created only on the first load. Later loads reuse them and only
        // refresh their values.
        if (lastUsage == null) {
            lastUsage = new LongPref(UsageKey.LAST_USAGE.getKey(), 0L);
        }
        if (rated == null) {
            rated = new BoolPref(UsageKey.APP_RATED.getKey(), false);
        }
        lastUsage.set(PrefStore.getInstance().readLong(UsageKey.LAST_USAGE.getKey(), 0L));
        rated.set(PrefStore.getInstance().readBoolean(UsageKey.APP_RATED.getKey(), false));
    }

    @Override
    public String getName() {
        return "A3RateUsManager";
    }

    /**
     * Needs load() to have run first, since rated and lastUsage start null. A usageCount
     * of 0 never prompts. With lastUsage 1000 and usageCount 500, this prompts once getTime()
     * reaches 1500.
     */
    public boolean shouldPrompt() {
        if (isRated()) {
            return false;
        }
        if (usageCount != 0) {
            long now = AppRegistry.getApplication().getTime();
            if (lastUsage.get() + usageCount <= now) {
                return true;
            }
        }
        return false;
    }

    public boolean isRated() {
        return rated.get();
    }

    public void recordUsage() {
        // Only the in-memory value changes here, since no save call follows.
        lastUsage.set(AppRegistry.getApplication().getTime());
    }
}
