package app.util;

/**
 * A named key of a stored or configured value; by default the constant's own name.
 */
public interface ConfigKey {
    default String getKey() {
        return toString();
    }
}
