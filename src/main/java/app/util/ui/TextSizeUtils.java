/*
 * Turns on uniform auto-sizing of a text view's text, from 1 sp up to a maximum, in 1 sp steps.
 */
package app.util.ui;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.base.AppRegistry;

public class TextSizeUtils {
    public static void applyAutoSize(AppCompatTextView textView) {
        // Converts the current pixel size to sp by dividing by scaledDensity and truncating; for
        // example, 42 px at a scaledDensity of 3 gives a 14 sp cap.
        int spTextSize = (int) (textView.getTextSize() / AppRegistry.getApplication().getResources().getDisplayMetrics().scaledDensity);
        applyAutoSize(textView, spTextSize);
    }

    public static void applyAutoSize(AppCompatTextView textView, int spMaxSize) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, spMaxSize, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
