/*
 * Integer preference whose value is read through PrefStore.readInt under getKey() at construction;
 * set and get defer to Pref, which writes changes back through PrefStore.save.
 */
package app.prefs;

public class IntPref extends Pref<Integer> {
    
    @Override
    public PrefType getType() {

        return PrefType.INT;
    }


    public IntPref(String key, int defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public Integer read(String key, Integer defaultValue) {

        return PrefStore.getInstance().readInt(getKey(), defaultValue);
    }

    @Override
    public void set(Integer value) {

        super.set(value);
    }

    @Override
    public Integer get() {

        return super.get();
    }
}
