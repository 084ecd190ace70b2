/*
 * Keeps the player's coins, score, lives and hints as integer preferences and posts an event when
 * score or lives change. applyConfig reads the Initial* defaults and recreates the preferences
 * with them. load then fills each preference from PrefStore, falling back to those defaults, so
 * applyConfig should run before load for the defaults to take effect. The getters need load, or a
 * non-empty config, to have run first; until then the preference fields are null.
 */
package app.game;

import app.base.AppComponents;
import app.base.BaseManager;
import app.events.Event;
import app.events.EventBus;
import app.prefs.IntPref;
import app.prefs.PrefStore;
import app.util.ConfigKey;
import app.util.MapUtils;

import java.util.Map;

/**
 * Player account
 */
public class PlayerAccount extends BaseManager {

  public static String NAME = "A3PlayerAccount";
  public static String TAG = "A3PlayerAccount";

  static {
    new PlayerAccount();
  }

  public enum PlayerEvent implements EventBus.EventType {
    SCORE_CHANGED,
    COINS_CHANGED,
    LIVES_CHANGED,
    HINTS_CHANGED
  }

  public class PlayerChangedEvent extends Event { }

  protected IntPref coinsStat;
  protected IntPref scoreStat;
  protected IntPref livesStat;
  protected IntPref hintsStat;

  protected int initialCoins;
  protected int initialScore;
  protected int initialLives;
  protected int initialHints;

  protected static enum PlayerStatKey implements ConfigKey {
    SCORE ("A3PlayerAccount_Score"),
    COINS ("A3PlayerAccount_Coins"),
    LIVES ("A3PlayerAccount_Lives"),
    HINTS ("A3PlayerAccount_Hints");

    private String key;

    PlayerStatKey(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  protected PlayerAccount() {
  }

  @Override
  public String getTag() {
    return TAG;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public void load() {
    super.load();

    // Creates a preference only if applyConfig did not, using the configured initial value as its
    // default.
    if (coinsStat == null) coinsStat = new IntPref(PlayerStatKey.COINS.getKey(), initialCoins);
    if (scoreStat == null) scoreStat = new IntPref(PlayerStatKey.SCORE.getKey(), initialScore);
    if (livesStat == null) livesStat = new IntPref(PlayerStatKey.LIVES.getKey(), initialLives);
    if (hintsStat == null) hintsStat = new IntPref(PlayerStatKey.HINTS.getKey(), initialHints);

    // Stored values win; a key that was never written reads back as the initial value.
    coinsStat.set( PrefStore.getInstance().readInt(PlayerStatKey.COINS.getKey(), initialCoins) );
    scoreStat.set( PrefStore.getInstance().readInt(PlayerStatKey.SCORE.getKey(), initialScore) );
    livesStat.set( PrefStore.getInstance().readInt(PlayerStatKey.LIVES.getKey(), initialLives) );
    hintsStat.set( PrefStore.getInstance().readInt(PlayerStatKey.HINTS.getKey(), initialHints) );
  }

  public int getLives() {
    return livesStat.get();
  }

  /**
   * Clamps at zero: with 2 lives, adding -5 gives 0. The event is posted even when clamping leaves
   * the value unchanged, as when adding -1 at 0.
   */
  public void addLives(int deltaLives) {
    if (deltaLives == 0) return;

    if (livesStat.get() + deltaLives < 0) {
      livesStat.set(0);
    } else {
      livesStat.set( livesStat.get() + deltaLives );
    }

    AppComponents.eventBus.post(this, PlayerEvent.LIVES_CHANGED, new PlayerChangedEvent());
  }

  public int getScore() {
    return scoreStat.get();
  }

  public void addScore(int deltaScore) {
    // No lower bound, so the score can go negative.
    if (deltaScore == 0) return;

    scoreStat.set( scoreStat.get() + deltaScore );
    AppComponents.eventBus.post(this, PlayerEvent.SCORE_CHANGED, new PlayerChangedEvent());
  }

  @Override
  protected void applyConfig(Map<String, Object> config) {
    super.applyConfig(config);

    // An empty config leaves the defaults and preferences untouched, and load creates the
    // preferences later.
    if (MapUtils.isEmpty(config)) {
      return;
    }

    // Each value must be an Integer or the cast throws; missing keys keep the previous initial
    // value, which is zero by default.
    if (config.containsKey("InitialCoins")) {
      initialCoins = (Integer)config.get("InitialCoins");
    }

    if (config.containsKey("InitialScore")) {
      initialScore = (Integer)config.get("InitialScore");
    }

    if (config.containsKey("InitialLives")) {
      initialLives = (Integer)config.get("InitialLives");
    }

    if (config.containsKey("InitialHints")) {
      initialHints = (Integer)config.get("InitialHints");
    }

    // Rebuilt on every call so each preference's default follows the latest initial values.
    coinsStat = new IntPref(PlayerStatKey.COINS.getKey(), initialCoins);
    scoreStat = new IntPref(PlayerStatKey.SCORE.getKey(), initialScore);
    livesStat = new IntPref(PlayerStatKey.LIVES.getKey(), initialLives);
    hintsStat = new IntPref(PlayerStatKey.HINTS.getKey(), initialHints);
  }
}
