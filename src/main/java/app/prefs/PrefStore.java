/*
 * Singleton over one SharedPreferences file, opened by init, offering typed reads with defaults
 * and typed writes that commit synchronously one key at a time. Pref subclasses call the read
 * methods while they are being constructed and call save(Pref) on a change, which picks the write
 * method from the pref's PrefType. Every read and write goes through prefs, so init must run
 * before any Pref is built.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseManager;

public class PrefStore extends BaseManager {

    private static PrefStore instance = new PrefStore();
    private PrefStore() {

    }

    public static PrefStore getInstance() {

        return instance;
    }

    protected SharedPreferences prefs;

    public float readFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Each write opens its own editor and uses commit, which blocks until the value is stored,
     * instead of batching several keys.
     */
    public void writeFloat(String key, float value) {
        SharedPreferences.Editor editor = edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void writeInt(String key, int value) {
        SharedPreferences.Editor editor = edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void writeLong(String key, long value) {
        SharedPreferences.Editor editor = edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void writeString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void init(Context context) {
        // The file name is the package name plus a suffix, e.g. com.example.app gives
        // com.example.app.A3Preferences; MODE_PRIVATE restricts the file to this app.
        prefs = context.getSharedPreferences(context.getPackageName() + ".A3Preferences", Context.MODE_PRIVATE);
    }

    public void save(Pref<?> pref) {
        SharedPreferences.Editor editor = edit();

        // Each cast must match the type reported by getType, e.g. an IntPref reports INT and is
        // written with writeInt using the pref's current value.
        switch (pref.getType()) {

            case BOOL:
                writeBoolean(pref.getKey(), ((BoolPref) pref).get());
                break;

            case INT:
                writeInt(pref.getKey(), ((IntPref) pref).get());
                break;

            case LONG:
                writeLong(pref.getKey(), ((LongPref) pref).get());
                break;

            case FLOAT:
                writeFloat(pref.getKey(), ((FloatPref) pref).get());
                break;

            case STRING:
                writeString(pref.getKey(), ((StringPref) pref).get());
                break;
        }
        editor.commit();
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    public static String defaultName = Config.KEY_PREFS;
    public static String tagName = Config.KEY_TAG;

    protected SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    /**
     * Tag and name both resolve to the same preferences label, held in the mutable static fields
     * above.
     */
    @Override
    public String getTag() {
        return tagName;
    }

    @Override
    public String getName() {
        return defaultName;
    }

    private static class Config {

        static final String KEY_PREFS = "A3Preferences";
        static final String KEY_TAG = KEY_PREFS;
    }
}
