package app.game;

/**
 * Marks what is saved as a map of its values.
 */
public interface MapSerializable {
}
