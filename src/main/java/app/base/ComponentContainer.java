/*
 * Composite manager that keeps child managers in a list without duplicates and passes each
 * lifecycle call to them in the order they were added. Config is split by tag, so the container's
 * map holds one sub-map per child tag.
 */
package app.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A manager made of child managers: every call is passed on to the children, and each child gets
 * the config sub-map stored under its tag.
 */
public abstract class ComponentContainer extends BaseManager {
    protected final List<BaseManager> components = new ArrayList<>();

    public void addComponent(BaseManager component) {
        // contains uses equals, so adding the same instance twice leaves one entry and one set of
        // lifecycle calls.
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    /**
     * Matches on getName, not getTag. The first match wins and the result is null when none
     * matches; name must not be null.
     */
    public BaseManager getComponent(String name) {
        for (BaseManager component : components) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        return null;
    }

    @Override
    public void init() {
        for (BaseManager component : components) {
            component.init();
        }
    }

    @Override
    public void load() {
        for (BaseManager component : components) {
            component.load();
        }
    }

    @Override
    public void start() {
        for (BaseManager component : components) {
            component.start();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyConfig(Map<String, Object> config) {
        // A null config leaves every child as it was.
        if (config == null) {
            return;
        }
        for (BaseManager component : components) {
            if (config.containsKey(component.getTag())) {
                // The value under the child's tag becomes that child's own config; a key present
                // with a null value hands the child null.
                component.applyConfig((Map<String, Object>) config.get(component.getTag()));
            }
        }
    }

    @Override
    public void onPause() {
        for (BaseManager component : components) {
            component.onPause();
        }
    }

    @Override
    public void onResume() {
        for (BaseManager component : components) {
            component.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (BaseManager component : components) {
            component.onDestroy();
        }
    }
}
