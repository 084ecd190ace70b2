package app.base;

import java.util.Map;

/**
 * Base of every registered component. AppComponents runs init, load and start in that order, then
 * hands each manager the config sub-map stored under its tag.
 */
public abstract class BaseManager {

    public abstract String getTag();

    public abstract String getName();

    public void init() {
    }

    public void load() {
    }

    public void start() {
    }

    protected void applyConfig(Map<String, Object> config) {
    }

    public void onSave() {
    }

    public void notifyChanged() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
