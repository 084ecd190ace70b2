/*
 * Eagerly created singleton container for the game components. getLevelManager and
 * getPlayerAccount look components up in the inherited container by their NAME constants and cast
 * the result, so each lookup relies on a component of the matching type being registered under
 * that name.
 */
package app.game;

import app.base.ComponentContainer;

import java.util.Map;

/**
 * Root component for all the game-related modules
 */
public class GameContext extends ComponentContainer {

  public static String GAME_NAME = "A3GameContext";
  public static String GAME_TAG = "A3GameContext";

  private static GameContext instance = new GameContext();

  private GameContext() {
  }

  public static GameContext getInstance() {
    return instance;
  }

  @Override
  public String getTag() {
    return GAME_TAG;
  }

  @Override
  public String getName() {
    return GAME_NAME;
  }

  public GameLevelManager getLevelManager() {
    return (GameLevelManager)getComponent(GameLevelManager.NAME);
  }

  public PlayerAccount getPlayerAccount() {
    return (PlayerAccount)getComponent(PlayerAccount.NAME);
  }

  @Override
  protected void applyConfig(Map<String, Object> config) {
    super.applyConfig(config);
  }
}
