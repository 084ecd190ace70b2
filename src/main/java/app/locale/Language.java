/*
 * Supported UI languages, each with a numeric code kept in preferences and a language code string.
 * save and loadSaved share one lazily built IntPref whose default comes from AppRegistry's default
 * language, so whichever of them is called first needs AppRegistry ready.
 */
package app.locale;

import app.base.AppRegistry;
import app.prefs.IntPref;
import app.prefs.Pref;
import app.util.ConfigKey;
import app.util.Marker;

public enum Language implements ConfigKey, Marker {
    ARABIC(0, "Arabic", "ar"),
    ENGLISH(1, "English", "en");

    private String langCode;
    private int code;

    private static Pref<Integer> pref;

    /**
     * Maps a stored number back to a constant; an unknown number such as 5 yields null, so
     * loadSaved can return null.
     */
    private static Language fromCode(int code) {
        switch (code) {
            case 0:
                return ARABIC;
            case 1:
                return ENGLISH;
        }
        return null;
    }

    public static void save(Language language) {
        if (pref == null) {
            pref = new IntPref(Config.KEY_CURRENT_LANGUAGE,
                    AppRegistry.getComponents().getDefaultLanguage().code);
        }
        pref.set(language.code);
    }

    public static Language loadSaved() {
        if (pref == null) {
            pref = new IntPref(Config.KEY_CURRENT_LANGUAGE,
                    AppRegistry.getComponents().getDefaultLanguage().code);
        }
        // With nothing stored yet, pref.get() holds the default language's code, e.g. 1 gives
        // ENGLISH.
        return fromCode(pref.get());
    }

    public String getLangCode() {
        return this.langCode;
    }

    Language(int code, String name, String langCode) {

        this.code = code;
        this.langCode = langCode;
    }

    private static class Config {
        static final String KEY_CURRENT_LANGUAGE = "A3CurrentLanguage";
    }
}
