/*
 * Key/value record over a HashMap whose typed getters fall back to a default when the key is
 * absent or holds null. The map given to the constructor goes to load, which stores nothing in
 * this base class.
 */
package app.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Loosely typed key/value record. The map given to the constructor is handed to load, where each
 * subclass reads the keys it knows.
 */
public class Settings {
    protected Map<String, Object> values = new HashMap<>();

    public Settings() {
    }

    public Settings(Map<String, Object> values) {
        load(values);
    }

    protected void load(Map<String, Object> values) {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        // The cast is unchecked, so the stored value must already be of the type the caller asks
        // for.
        return value == null ? defaultValue : (T) value;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Any Number is accepted: a stored Double 2.7 gives 2, because intValue truncates.
        // Anything else, including null, gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
