/*
 * Accumulates total app usage time in a persisted long preference. start records a timestamp from
 * Clock.now(), stop adds the elapsed difference and saves it at once, and load restores the stored
 * total. Each start should precede its stop, because stop always measures from the last recorded
 * startTime.
 */
package app.stats;

import app.base.AppRegistry;
import app.base.BaseManager;
import app.prefs.LongPref;
import app.prefs.Pref;
import app.util.Clock;
import app.util.ConfigKey;

/**
 * Global application statistics
 */
public class StatsManager extends BaseManager {

  private static StatsManager instance = new StatsManager();

  protected long startTime;
  protected long endTime;

  protected static enum StatsKey implements ConfigKey {
    USAGE_TIME("A3AppStatsManager_UsageTime");

    private String key;

    StatsKey(String key) {
      this.key = key;
    }

    public String getKey() {
      return this.key;
    }
  }

  protected Pref<Long> usageTime = new LongPref(StatsKey.USAGE_TIME.getKey(), 0L);

  private StatsManager() {}

  private void addUsage(long usageDelta_ms) {
    usageTime.set( usageTime.get() + usageDelta_ms );
    usageTime.save();
  }

  public static StatsManager getInstance() {
    return instance;
  }

  @Override
  public String getTag() {
    return "A3StatsManager";
  }

  @Override
  public void load() {
    super.load();

    usageTime.set( AppRegistry.getComponents().getPrefStore().readLong(StatsKey.USAGE_TIME.getKey(), 0L) );
  }

  @Override
  public String getName() {
    return "A3StatsManager";
  }

  /**
   * Without a prior start, startTime is 0 and the whole Clock.now() value is added; a second stop
   * re-adds the time from the same start.
   */
  public void stop() {
    endTime = Clock.now();
    addUsage(endTime - startTime);
  }

  public void start() {
    startTime = Clock.now();
  }
}
