/*
 * Abstract source of typefaces for a context: a default one, the current one, and one for a given
 * Language.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import app.locale.Language;

public abstract class TypefaceLoader {
    public abstract Typeface getDefaultTypeface(Context context);

    public abstract Typeface getTypeface(Context context);

    public abstract Typeface getTypeface(Context context, Language language);
}
