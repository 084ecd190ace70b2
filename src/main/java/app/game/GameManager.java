package app.game;

import app.base.BaseManager;

public class GameManager extends BaseManager {

  public static String NAME = "A3GameManager";
  public static String TAG = "A3GameManager";

  static {
    new GameManager();
  }

  protected GameManager() {
  }

  @Override
  public String getTag() {
    return TAG;
  }

  @Override
  public String getName() {
    return NAME;
  }
}
