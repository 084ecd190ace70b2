/*
 * Tints a button's background with one color.
 */
package app.util.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.core.graphics.drawable.DrawableCompat;

public class ButtonTint {

    public static void tintBackground(Button button, int tintColor) {
        // Wrapping gives a drawable that accepts a tint; it is set back as the background so the
        // tint shows.
        Drawable drawable = DrawableCompat.wrap(button.getBackground());
        DrawableCompat.setTint(drawable, tintColor);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the tint.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        button.setBackground(drawable);
    }
}
