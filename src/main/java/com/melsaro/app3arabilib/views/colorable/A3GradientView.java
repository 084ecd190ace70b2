/*
 * Draws a gradient background configured entirely from XML attributes in the constructor. The
 * attributes choose two or three colours, a direction, and optionally a radial gradient sized as a
 * percent of the screen width. The integer direction attribute passes through the private
 * Orientation enum and toGradientOrientation to a GradientDrawable orientation. Nothing changes
 * the drawable after construction.
 */
package com.melsaro.app3arabilib.views.colorable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.trueorfalsev2.R;
import app.util.Marker;
import app.util.ui.DensityUtils;

public class A3GradientView extends View {

    private int startColor = 0;
    /**
     * null means no centre colour, which makes the gradient use only start and end.
     */
    private Integer centerColor = null;
    /**
     * Colours default to 0, fully transparent, when their attribute is missing.
     */
    private int endColor = 0;
    //Set radius percent of total width, if not -1 will make gradient radial
    private int radiusPercent = -1;
    /**
     * Used as is when the two-argument constructor gets null attributes.
     */
    private Orientation orientation = Orientation.TOP_BOTTOM;

    public A3GradientView(Context context) {
        this(context, null);
    }

    public A3GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.A3GradientColor, 0, 0);

            startColor = ta.getColor(R.styleable.A3GradientColor_a3_startColor, 0);
            // Reading only when present keeps null for layouts that omit the centre
            // colour.
            if (ta.hasValue(R.styleable.A3GradientColor_a3_centerColor))
                centerColor = ta.getColor(R.styleable.A3GradientColor_a3_centerColor, 0);
            endColor = ta.getColor(R.styleable.A3GradientColor_a3_endColor, 0);

            // Without this attribute radiusPercent stays -1 and the gradient stays linear; an
            // explicit -1 also keeps it linear.
            if (ta.hasValue(R.styleable.A3GradientColor_a3_radius_percent)) {
                radiusPercent = ta.getInt(R.styleable.A3GradientColor_a3_radius_percent, -1);
            }

            // An absent attribute gives 6, TOP_BOTTOM; an integer outside 0 to 7 falls back to
            // BL_TR in fromValue.
            orientation = Orientation.
                    fromValue(ta.getInt(R.styleable.A3GradientColor_a3_orientation,
                            Orientation.TOP_BOTTOM.value));

            ta.recycle();
        }

        GradientDrawable gradientDrawable;
        // Colour order in the array follows the orientation, so for TOP_BOTTOM startColor is at
        // the top.
        if (centerColor != null)
            gradientDrawable = new GradientDrawable(toGradientOrientation(orientation), new int[]{startColor, centerColor, endColor});
        else
            gradientDrawable = new GradientDrawable(toGradientOrientation(orientation), new int[]{startColor, endColor});

        if (radiusPercent != -1) {
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // Radius is a percent of the width from DensityUtils. For example, 50 on a width of
            // 1080 gives 540. The multiplication is done in int before dividing by 100f.
            gradientDrawable.setGradientRadius((radiusPercent * DensityUtils.getScreenWidth() / 100f));
        }
        setBackground(gradientDrawable);
    }

    /**
     * Maps each enum constant to the GradientDrawable constant of the same name; the final return
     * only satisfies the compiler, since the switch covers all eight.
     */
    private GradientDrawable.Orientation toGradientOrientation(Orientation orientation) {
        switch (orientation) {
            case BL_TR:
                return GradientDrawable.Orientation.BL_TR;
            case BOTTOM_TOP:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case BR_TL:
                return GradientDrawable.Orientation.BR_TL;
            case LEFT_RIGHT:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case RIGHT_LEFT:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case TL_BR:
                return GradientDrawable.Orientation.TL_BR;
            case TOP_BOTTOM:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case TR_BL:
                return GradientDrawable.Orientation.TR_BL;
        }
        return GradientDrawable.Orientation.BL_TR;
    }

    private enum Orientation implements Marker {
        /**
         * These numbers are what the a3_orientation attribute value is compared against, so 3
         * gives LEFT_RIGHT.
         */
        BL_TR(0), BOTTOM_TOP(1), BR_TL(2), LEFT_RIGHT(3), RIGHT_LEFT(4), TL_BR(5), TOP_BOTTOM(6), TR_BL(7);

        int value;

        Orientation(int value) {
            this.value = value;
        }

        /**
         * Linear search over the eight constants; any unmatched value, such as 9 or -1, returns
         * BL_TR.
         */
        static Orientation fromValue(int v) {
            for (Orientation o : values())
                if (o.value == v) return o;
            return BL_TR;
        }
    }

}
