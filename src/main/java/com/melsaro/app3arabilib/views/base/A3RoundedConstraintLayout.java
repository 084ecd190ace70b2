/*
 * Clips a ConstraintLayout's own drawing to a rounded rectangle covering the current clip bounds.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class A3RoundedConstraintLayout extends ConstraintLayout {

    public A3RoundedConstraintLayout(Context context) {
        super(context);
    }

    public A3RoundedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public A3RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the canvas clip bounds, with a fixed corner
        // radius of 50 pixels in both directions, and the clip is applied before super.onDraw so
        // the base drawing is limited by it.
        Path path = new Path();
        path.addRoundRect(new RectF(canvas.getClipBounds()), 50, 50, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
