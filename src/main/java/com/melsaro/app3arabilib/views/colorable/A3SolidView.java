/*
 * Plain view filled with one colour, read from the a3_color attribute and changeable at run time
 * through setColor.
 */
package com.melsaro.app3arabilib.views.colorable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.trueorfalsev2.R;

public class A3SolidView extends View {

    /**
     * 0 is fully transparent, so without the attribute the view draws nothing until setColor is
     * called.
     */
    private int color = 0;

    public A3SolidView(Context context) {
        this(context, null);
    }

    public A3SolidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.A3SolidColor, 0, 0);

            color = ta.getColor(R.styleable.A3SolidColor_a3_color, 0);

            ta.recycle();
        }
        setBackgroundColor(color);
    }

    /**
     * Keeps the field in step with the background; YesNoDialog uses this to colour its top bar and
     * background.
     */
    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

}
