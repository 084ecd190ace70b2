/*
 * Static slots for the running application and its component set. Both stay null until set, and
 * callers here such as AudioManager and the notification manager read them, so both must be set
 * before those run.
 */
package app.base;

/**
 * Static holder of the running application and its component set.
 */
public class AppRegistry {
    private static BaseApplication application;
    private static AppComponents components;

    public static BaseApplication getApplication() {
        return application;
    }

    public static void setApplication(BaseApplication application) {
        AppRegistry.application = application;
    }

    public static AppComponents getComponents() {
        return components;
    }

    public static void setComponents(AppComponents components) {
        AppRegistry.components = components;
    }
}
