/*
 * Image button whose background is a GradientDrawable rectangle built once in the constructor from
 * fill colour, corner radius, stroke colour and stroke width read from XML attributes.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.melsaro.trueorfalsev2.R;

public class A3RoundedImageButton extends AppCompatImageButton {

    /**
     * All four default to 0: transparent fill, square corners and no stroke when attributes are
     * absent or the one-argument constructor passes null.
     */
    int color = 0;
    int radius = 0;
    int strokeColor = 0;
    int strokeSize = 0;

    public A3RoundedImageButton(Context context) {
        this(context, null);
    }

    public A3RoundedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.A3RoundedImageButton, 0, 0);

            color = ta.getColor(R.styleable.A3RoundedImageButton_a3_color, 0);
            ta.getInt(R.styleable.A3RoundedImageButton_a3_radius_v_percent, 0);
            // Radius and stroke size are read as plain integers and used directly as pixel values,
            // so they do not scale with screen density.
            radius = ta.getInt(R.styleable.A3RoundedImageButton_a3_radius, 0);
            strokeColor = ta.getColor(R.styleable.A3RoundedImageButton_a3_stroke_color, 0);
            strokeSize = ta.getInt(R.styleable.A3RoundedImageButton_a3_stroke_size, 0);

            // recycle hands the TypedArray back for reuse; ta must not be read after this.
            ta.recycle();
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeSize, strokeColor);
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(drawable);
        else
            setBackgroundDrawable(drawable);
    }
}
