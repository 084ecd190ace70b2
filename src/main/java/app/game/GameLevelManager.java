/*
 * Holds the level and stage definitions and the player's progress through them. parseConfig
 * rebuilds both maps from JSON (the levels.dat asset or a config map), keyed by each entry's
 * order. Progress from progress.dat is then applied onto those existing objects, so definitions
 * must load first, as init does. Stages own levels by inclusive order range, and the current stage
 * or level is the lowest-numbered one not yet completed. getSaveData and applyProgress share the
 * same Stages/Levels layout.
 */
package app.game;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseManager;
import app.events.Event;
import app.events.EventBus;
import app.prefs.BoolPref;
import app.progress.Achievement;
import app.progress.LevelAchievement;
import app.stats.crypto.CipherHelper;
import app.stats.storage.FileStorage;
import app.util.ConfigKey;
import app.util.MapUtils;
import app.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages game progress
 */
public class GameLevelManager extends BaseManager implements MapSerializable {

  public static String NAME = "A3GameLevelManager";
  public static String TAG = "A3GameLevelManager";

  static {
    // Constructs one instance when the class is initialized; this class keeps no reference to it.
    new GameLevelManager();
  }

  protected static enum GameLevelKey implements ConfigKey {
    INITIAL_FIX_APPLIED("A3GameLevelManager_InitialFixApplied");

    GameLevelKey(String key) {
    }
  }

  public enum LevelEvent implements EventBus.EventType {
    LEVEL_COMPLETE,
    LEVEL_RESET,
    ALL_LEVELS_RESET
  }

  /**
   * Inner class, so constructing it needs an enclosing manager; the level argument is not stored.
   */
  public class LevelCompleteEvent extends Event {
    public LevelCompleteEvent(Achievement level) {
    }
  }

  /**
   * Ascending order, so ids are walked lowest first; for example compare(3, 5) returns -1.
   */
  protected Comparator<Integer> levelOrder = new Comparator<Integer>() {
    @Override
    public int compare(Integer o1, Integer o2) {
      if (o1 > o2) {
        return 1;
      } else if (o2 > o1) {
        return -1;
      }
      return 0;
    }
  };

  protected GameLevelManager() { }

  /**
   * Null until parseConfig runs; keyed by each entry's getOrder(), not by the JSON key it was
   * listed under.
   */
  protected Map<Integer, Achievement> levels;
  protected Map<Integer, LevelAchievement> stages;

  /**
   * Stored under the constant's name(), INITIAL_FIX_APPLIED, because the GameLevelKey constructor
   * keeps no string. Stays false until init's first-run step finishes.
   */
  protected BoolPref initialFixFlag = new BoolPref(GameLevelKey.INITIAL_FIX_APPLIED.name(), false);

  protected void resetDefaults() {
  }

  private String levelsAssetPath() {
    return "levels.dat";
  }

  public Achievement getLevel(int levelId) {
    if (MapUtils.isEmpty(levels)) {
      return null;
    }

    if (!levels.containsKey(levelId)) {
      return null;
    }

    return levels.get(levelId);
  }

  public LevelAchievement getStage(int stageId) {
    if (MapUtils.isEmpty(stages)) {
      return null;
    }

    if (!stages.containsKey(stageId)) {
      return null;
    }

    return stages.get(stageId);
  }

  @Override
  public String getTag() {
    return TAG;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Takes the current stage, then its lowest-numbered level not reported completed; null if
   * nothing is loaded, every stage is done or the stage has no levels.
   */
  public Achievement getCurrentLevel() {
    final LevelAchievement stage = getCurrentStage();
    if (stage == null) {
      return null;
    }

    final Map<Integer, Achievement> stageLevels = getLevelsInStage(stage);

    if (MapUtils.isEmpty(stageLevels)) {
      return null;
    }

    // getLevelsInStage returns an unordered HashMap, so the ids are sorted here.
    List<Integer> levelIds = new ArrayList<Integer>( stageLevels.keySet() );
    Collections.sort(levelIds, levelOrder);

    for (Integer levelId : levelIds) {
      final Achievement level = stageLevels.get(levelId);

      if (!isLevelCompleted(level)) {
        return level;
      }
    }

    return null;
  }

  public LevelAchievement getCurrentStage() {
    if (MapUtils.isEmpty(stages)) {
      return null;
    }

    List<Integer> stageIds = new ArrayList<Integer>(stages.keySet());
    Collections.sort(stageIds, levelOrder);

    for (Integer stageId : stageIds) {
      final LevelAchievement stage = stages.get(stageId);

      if (!isStageCompleted( stage )) {
        return stage;
      }
    }

    return null;
  }

  /**
   * Returns false for every level unless overridden, so any stage holding a level, and
   * isAllCompleted, report not completed.
   */
  public boolean isLevelCompleted(Achievement level) {
    return false;
  }

  public boolean isStageCompleted(LevelAchievement stage) {
    if (stage == null)
      return false;

    if (MapUtils.isEmpty(levels))
      return false;

    // Never null here, since levels is non-empty; a stage whose range holds no level gives an
    // empty map and so counts as complete.
    final Map<Integer, Achievement> stageLevels = getLevelsInStage(stage);

    final List<Integer> levelIds = new ArrayList<Integer>( stageLevels.keySet() );
    Collections.sort(levelIds, levelOrder);

    for (Integer levelId : levelIds) {
      final Achievement level = stageLevels.get(levelId);

      if (!isLevelCompleted(level)) {
        return false;
      }
    }

    return true;
  }

  public boolean isAllCompleted() {
    if (MapUtils.isEmpty(levels))
      return false;

    for (Integer levelId : levels.keySet()) {
      final Achievement level = levels.get(levelId);

      if (!isLevelCompleted(level)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Gson yields nested maps with numbers as Double, and parseConfig then replaces both maps. Empty
   * input keeps the current definitions.
   */
  public void loadLevels(String levelsJson) {
    if (StringUtils.isEmpty(levelsJson)) {
      return;
    }

    Type mapType = new TypeToken<Map<String, Object>>(){}.getType();

    Map<String, Object> levelsMap = new Gson().fromJson(levelsJson, mapType);

    parseConfig(levelsMap);
  }

  public void loadLocalLevels() {
    // With encryption on, the asset must hold hex ciphertext; decrypt gives an empty string on any
    // failure, which loadLevels then ignores.
    final String levels = AppRegistry.getComponents().isEncryptionEnabled()
        ? CipherHelper.loadAssetDecrypted(levelsAssetPath())
        : FileStorage.readAsset(levelsAssetPath());

    loadLevels(levels);
  }

  public void loadLocalProgress() {
    final String progress = AppRegistry.getComponents().isEncryptionEnabled()
        ? CipherHelper.loadDecrypted("progress.dat")
        : FileStorage.readFile("progress.dat");

    loadProgress(progress);
  }

  protected Map<Integer, Map<String, Object>> collectLevelData() {
    if (MapUtils.isEmpty(levels)) {
      return new HashMap<Integer, Map<String, Object>>();
    }

    Map<Integer, Map<String, Object>> levelsData = new HashMap<Integer, Map<String, Object>>();

    for (Integer cLevelId : levels.keySet()) {
      final Achievement level = levels.get(cLevelId);
      final Map<String, Object> data = level.toMap();

      if (MapUtils.isEmpty(data)) continue;

      levelsData.put(cLevelId, data);
    }

    return levelsData;
  }

  protected Map<Integer, Map<String, Object>> collectStageData() {
    if (MapUtils.isEmpty(stages)) {
      return new HashMap<Integer, Map<String, Object>>();
    }

    Map<Integer, Map<String, Object>> stageData = new HashMap<Integer, Map<String, Object>>();

    for (Integer cStageId : stages.keySet()) {
      final LevelAchievement stage = stages.get(cStageId);
      final Map<String, Object> data = stage.toMap();

      if (MapUtils.isEmpty(data)) continue;

      stageData.put(cStageId, data);
    }

    return stageData;
  }

  public void loadProgress(String progress) {
    if (StringUtils.isEmpty(progress)) {
      return;
    }

    // The typed token makes Gson turn the inner JSON keys into Integer, so applyProgress can find
    // them in the Integer-keyed maps; left as strings, every stages.get and levels.get lookup
    // would return null.
    Type stageMapType = new TypeToken<Map<String, Map<Integer, Map<String, Object>>>>(){}.getType();

    Map<String, Object> saveData =
        new Gson().fromJson(progress, stageMapType);

    applyProgress(saveData);
  }

  /**
   * Ignored unless stages and levels are already loaded. Saved ids with no loaded entry are
   * skipped, and matches are updated in place by fromMap.
   */
  public void applyProgress(Map<String, Object> progress) {
    if (MapUtils.isEmpty(stages)) {
      return;
    }

    if (MapUtils.isEmpty(levels)) {
      return;
    }

    if (MapUtils.isEmpty(progress)) {
      return;
    }

    final Map<Integer, Map<String, Object>> stageProgress = (Map<Integer, Map<String, Object>>)progress.get("Stages");

    if (!MapUtils.isEmpty(stageProgress)) {
      for (Integer cStageId : stageProgress.keySet()) {
        final LevelAchievement stage = stages.get(cStageId);
        if (stage == null) {
          continue;
        }

        stage.fromMap(stageProgress.get(cStageId));
      }
    }

    final Map<Integer, Map<String, Object>> levelProgress = (Map<Integer, Map<String, Object>>)progress.get("Levels");

    if (!MapUtils.isEmpty(levelProgress)) {
      for (Integer cLevelId : levelProgress.keySet()) {
        final Achievement level = levels.get(cLevelId);
        if (level == null) {
          continue;
        }

        level.fromMap(levelProgress.get(cLevelId));
      }
    }
  }

  public String serialize() {
    return new Gson().toJson(getSaveData());
  }

  /**
   * Empty sections are omitted, and applyProgress skips missing ones; Gson writes the Integer keys
   * as strings that loadProgress converts back.
   */
  public Map<String, Object> getSaveData() {
    final Map<Integer, Map<String, Object>> stageData = collectStageData();
    final Map<Integer, Map<String, Object>> levelData = collectLevelData();

    Map<String, Object> saveData = new HashMap<String, Object>();

    if (!MapUtils.isEmpty(stageData)) {
      saveData.put("Stages", stageData);
    }

    if (!MapUtils.isEmpty(levelData)) {
      saveData.put("Levels", levelData);
    }

    return saveData;
  }

  /**
   * The success flag from the storage call is discarded.
   */
  public void saveProgress() {
    final String json = serialize();

    if (AppRegistry.getComponents().isEncryptionEnabled()) {
      CipherHelper.saveEncrypted(json, "progress.dat");
    } else {
      FileStorage.writeFile(json, "progress.dat");
    }
  }

  /**
   * Returns the lowest-numbered stage whose inclusive range holds the level's order: a stage
   * spanning 1 to 10 contains levels 1 and 10. No match gives null.
   */
  public LevelAchievement getStageOf(Achievement level) {
    if ((level == null) || (MapUtils.isEmpty(stages))) {
      return null;
    }

    List<Integer> stageIds = new ArrayList<Integer>(stages.keySet());
    Collections.sort(stageIds, levelOrder);

    for (Integer cStageId : stageIds) {
      final LevelAchievement cStage = stages.get(cStageId);

      if ((level.getOrder() >= cStage.getFirstLevel()) &&
          (level.getOrder() <= cStage.getLastLevel())) {
        return cStage;
      }
    }

    return null;
  }

  /**
   * Keeps the levels whose id, equal to their order, lies in the stage's inclusive range; null if
   * stage is null or no levels are loaded.
   */
  public Map<Integer, Achievement> getLevelsInStage(LevelAchievement stage) {
    if ((stage == null) || (MapUtils.isEmpty(levels))) {
      return null;
    }

    List<Integer> levelIds = new ArrayList<Integer>(levels.keySet());
    Collections.sort(levelIds, levelOrder);

    Map<Integer, Achievement> stageLevels = new HashMap<Integer, Achievement>();

    for (Integer levelId : levelIds) {
      if ((levelId >= stage.getFirstLevel()) && (levelId <= stage.getLastLevel())) {
        stageLevels.put(levelId, levels.get(levelId));
      }
    }

    return stageLevels;
  }

  protected Achievement createLevel(Map<String, Object> levelConfig) {
    return new Achievement(levelConfig);
  }

  protected LevelAchievement createStage(Map<String, Object> stageConfig) {
    return new LevelAchievement(stageConfig);
  }

  /**
   * A null config changes nothing. Otherwise both maps are replaced and left empty when their
   * section is missing. Because entries are keyed by getOrder(), two entries with the same order
   * leave only the one iterated later.
   */
  protected void parseConfig(Map<String, Object> config) {
    if (config == null) {
      return;
    }

    Map<String, Object> stageConfigs = (Map<String, Object>)config.get("Stages");
    stages = new HashMap<Integer, LevelAchievement>();

    if (stageConfigs != null) {
      for (String stageId : stageConfigs.keySet()) {
        Map<String, Object> cStageConfig = (Map<String, Object>)stageConfigs.get(stageId);

        LevelAchievement stage = createStage(cStageConfig);

        stages.put(stage.getOrder(), stage);
      }
    }

    Map<String, Object> levelConfigs = (Map<String, Object>)config.get("Levels");
    levels = new HashMap<Integer, Achievement>();

    if (levelConfigs != null) {
      for (String levelId : levelConfigs.keySet()) {
        Map<String, Object> cLevelConfig = (Map<String, Object>)levelConfigs.get(levelId);

        final Achievement level = createLevel(cLevelConfig);

        levels.put(level.getOrder(), level);
      }
    }
  }

  @Override
  protected void applyConfig(Map<String, Object> config) {
    super.applyConfig(config);

    parseConfig(config);
  }

  @Override
  public void init() {
    super.init();

    // Levels come first because applyProgress ignores progress until both maps exist.
    loadLocalLevels();
    loadLocalProgress();

    // First run only: reset, write progress, then persist the flag. If the process stops before
    // the flag is saved, this step runs again on the next init.
    if (!initialFixFlag.get()) {
      resetDefaults();
      onSave();
      initialFixFlag.set(true);
      initialFixFlag.save();
    }
  }

  @Override
  public void onSave() {
    super.onSave();

    saveProgress();
  }

  protected void fireLevelComplete(final Achievement level) {
    AppComponents.eventBus.post(this, LevelEvent.LEVEL_COMPLETE, new LevelCompleteEvent(level));
  }

  /**
   * Only posts LEVEL_COMPLETE; nothing here marks the level completed or saves progress.
   */
  public void completeLevel(final Achievement level) {
    fireLevelComplete(level);
  }

  /**
   * Next by order: order 4 gives level 5, or null if no level has that order.
   */
  public Achievement getNextLevel(final Achievement level) {
    if (level == null) {
      return null;
    }

    return getLevel(level.getOrder() + 1);
  }

  public LevelAchievement getNextStage(final LevelAchievement stage) {
    if (stage == null) {
      return null;
    }

    return getStage(stage.getOrder() + 1);
  }

  public boolean isLevelLocked(final Achievement level) {
    if (level == null) {
      return false;
    }

    return level.isLocked();
  }
}
