/*
 * Supplies one typeface for every request: the font file named by the main_font string, loaded
 * from the assets on the first call and then kept in a field of the one eagerly created instance.
 * Both getTypeface overloads, including the one taking a language, return that same cached object.
 */
package com.melsaro.core;

import android.content.Context;
import android.graphics.Typeface;

import app.locale.Language;
import app.util.TypefaceLoader;

import com.melsaro.trueorfalsev2.R;

/**
 * The app's typeface loader: every language uses the font named by R.string.main_font.
 */
public class AppStorage extends TypefaceLoader {
    private static AppStorage instance = new AppStorage();

    private Typeface typeface;

    private AppStorage() {
    }

    public static AppStorage getInstance() {
        return instance;
    }

    @Override
    public Typeface getDefaultTypeface(Context context) {
        if (typeface == null) {
            // The file is looked up as fonts/ plus the name under assets; only the context passed
            // on the first call is used, and later calls ignore theirs.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.main_font));
        }
        return typeface;
    }

    @Override
    public Typeface getTypeface(Context context) {
        return getDefaultTypeface(context);
    }

    @Override
    public Typeface getTypeface(Context context, Language language) {
        return getDefaultTypeface(context);
    }
}
