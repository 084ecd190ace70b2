/*
 * Boolean preference: read fetches through PrefStore.readBoolean under getKey() and ignores its
 * key argument, while set and get only defer to Pref's change tracking and cached value.
 */
package app.prefs;

public class BoolPref extends Pref<Boolean> {


    public BoolPref(String key, boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public PrefType getType() {

        return PrefType.BOOL;
    }

    @Override
    public Boolean read(String key, Boolean defaultValue) {

        return PrefStore.getInstance().readBoolean(getKey(), defaultValue);
    }

    @Override
    public void set(Boolean value) {

        super.set(value);
    }

    @Override
    public Boolean get() {

        return super.get();
    }
}
