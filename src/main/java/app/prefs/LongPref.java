/*
 * Long preference read through PrefStore.readLong under getKey() when constructed; the default is
 * boxed for Pref, and set and get pass straight to Pref's cached-value logic.
 */
package app.prefs;

public class LongPref extends Pref<Long> {
    
    public LongPref(String key, long defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public PrefType getType() {

        return PrefType.LONG;
    }

    @Override
    public Long read(String key, Long defaultValue) {

        return PrefStore.getInstance().readLong(getKey(), defaultValue);
    }

    @Override
    public void set(Long value) {

        super.set(value);
    }

    @Override
    public Long get() {

        return super.get();
    }
}
