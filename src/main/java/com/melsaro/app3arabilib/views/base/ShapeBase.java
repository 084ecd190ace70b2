/*
 * Text view base whose setters recolour the background in place, so the background must already be
 * a GradientDrawable when they are called.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeBase extends AppCompatTextView {

    /**
     * Package-visible so subclasses can set them; strokeSize starts at 0, and setStrokeColor
     * reuses it as the stroke width.
     */
    int solidColor, strokeColor, strokeSize;

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        ((GradientDrawable) getBackground()).setColor(this.solidColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        ((GradientDrawable) getBackground()).setStroke(strokeSize, strokeColor);
    }

    protected ShapeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
