/*
 * Base for typed preferences that caches one value per key. The value is filled by the subclass's
 * read during construction and written through PrefStore.save when set changes it.
 */
package app.prefs;

public abstract class Pref<T> {

    public abstract PrefType getType();

    private String key;
    private T value;

    private boolean dirty;

    public abstract T read(String key, T defaultValue);


    /**
     * key is assigned before read runs because subclasses look the key up with getKey() rather
     * than using the argument.
     */
    Pref(String key, T defaultValue) {

        this.key = key;
        this.value = read(key, defaultValue);
    }

    // Persists the value only when it differs from the held one (or save() forced it)
    public void set(T value) {
        if (value != this.value) {
            dirty = true;
        }
        this.value = value;
        if (dirty) {
            PrefStore.getInstance().save(this);
            dirty = false;
        }
    }


    public T get() {

        return this.value;
    }

    public String getKey() {

        return this.key;
    }

    public void save() {
        dirty = true;
        set(value);
    }
}
