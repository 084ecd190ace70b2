/*
 * Exposes one eagerly created GameManager subclass instance through getInstance; the private
 * constructor blocks creating any other.
 */
package app.quiz;

import app.game.GameManager;

public class ExtraTimeMode extends GameManager {
    private static ExtraTimeMode instance = new ExtraTimeMode();

    private ExtraTimeMode() {
    }

    public static ExtraTimeMode getInstance() {
        return instance;
    }
}
