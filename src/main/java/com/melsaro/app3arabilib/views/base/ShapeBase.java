package com.melsaro.app3arabilib.views.base;

import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.f_2;

public class ShapeBase extends f_2 {

    int solidColor, strokeColor, strokeSize;

    /**
     * Both setters cast the background to GradientDrawable, so any other background type throws
     * ClassCastException.
     */
    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        ((GradientDrawable) getBackground()).setColor(this.solidColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        ((GradientDrawable) getBackground()).setStroke(strokeSize, strokeColor);
    }

    protected ShapeBase() {
        super(null, null);
    }

}
