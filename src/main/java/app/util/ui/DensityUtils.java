/*
 * Converts dp to pixels by the system density over 160 dpi, so 10 dp at 320 dpi is 20 px, and
 * gives the screen width in pixels.
 */
package app.util.ui;

import android.content.res.Resources;

public class DensityUtils {
    public static float dpToPx(float dp) {
        return dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
