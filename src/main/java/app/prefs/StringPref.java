/*
 * String preference read through PrefStore.readString under getKey() at construction. Its
 * constructor is protected, so only this package or subclasses create instances, and set and get
 * defer to Pref.
 */
package app.prefs;

public class StringPref extends Pref<String> {
    
    @Override
    public PrefType getType() {

        return PrefType.STRING;
    }

    @Override
    public String read(String key, String defaultValue) {

        return PrefStore.getInstance().readString(getKey(), defaultValue);
    }

    @Override
    public void set(String value) {

        super.set(value);
    }

    @Override
    public String get() {

        return super.get();
    }

    protected StringPref(String key, String defaultValue) {
        super(key, defaultValue);
    }
}
