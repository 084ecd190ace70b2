package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A level tab: centred text on a rounded shape whose fill and stroke colours are set at run time.
 */
public class LevelTextView extends ShapeBase {

    public LevelTextView(Context context) {
        this(context, null);
    }

    public LevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        setBackground(shape);
        strokeSize = Math.round(getResources().getDisplayMetrics().density * 2);
        setGravity(Gravity.CENTER);
    }
}
