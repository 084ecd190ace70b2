/*
 * Singleton exposing one-time UI flags backed by BoolPref, each defaulting to false; the Flag enum
 * pairs each flag with its preference key.
 */
package app.prefs;

import app.util.ConfigKey;

public class AppFlags {

    private static AppFlags instance = new AppFlags();
    private AppFlags() {

    }

    public static AppFlags getInstance() {

        return instance;
    }

    protected enum Flag implements ConfigKey {
        LANGUAGE_PICK_SHOWN(Config.KEY_LANGUAGE_PICK_SHOWN),
        TUTORIAL_SHOWN(Config.KEY_TUTORIAL_SHOWN);

        private String key;

        Flag(String key) {
            this.key = key;
        }
    }

    /**
     * Both field initializers read storage as soon as the singleton is built, which happens when
     * the class is first touched, so PrefStore.init must have run before getInstance is first
     * called.
     */
    protected BoolPref languagePickShown = new BoolPref(Flag.LANGUAGE_PICK_SHOWN.key, false);
    protected BoolPref tutorialShown = new BoolPref(Flag.TUTORIAL_SHOWN.key, false);

    public boolean isLanguagePickShown() {

        return languagePickShown.get();
    }


    public boolean isTutorialShown() {

        return tutorialShown.get();
    }

    private static class Config {
        static final String KEY_LANGUAGE_PICK_SHOWN = "A3SharedPreferences_LANGUAGE_PICK_SHOWN";
        static final String KEY_TUTORIAL_SHOWN = "A3SharedPreferences_TUTORIAL_SHOWN";
    }
}
