/*
 * Float preference that reads through PrefStore.readFloat under getKey(); its single constructor
 * is protected and hands Pref a null key and a null default.
 */
package app.prefs;

public class FloatPref extends Pref<Float> {
    
    @Override
    public PrefType getType() {

        return PrefType.FLOAT;
    }

    @Override
    public Float read(String key, Float defaultValue) {

        return PrefStore.getInstance().readFloat(getKey(), defaultValue);
    }

    @Override
    public void set(Float value) {

        super.set(value);
    }

    @Override
    public Float get() {

        return super.get();
    }

    protected FloatPref() {
        super(null, null);
    }
}
