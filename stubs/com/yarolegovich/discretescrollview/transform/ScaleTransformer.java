// Stand-in for DiscreteScrollView's ScaleTransformer (com.yarolegovich:discrete-scrollview): the item in
// the centre gets the max scale, an item one item width or more away the min scale, linear between.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    private final Pivot.X pivotX;
    private final Pivot.Y pivotY;
    private final float maxScale;
    private final float minScale;

    private ScaleTransformer(Pivot.X pivotX, Pivot.Y pivotY, float maxScale, float minScale) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.maxScale = maxScale;
        this.minScale = minScale;
    }

    /**
     * @param position the item's distance from the centre in item widths, negative to the left.
     */
    public void transformItem(View item, float position) {
        item.setPivotX(item.getWidth() * pivotX.fraction);
        item.setPivotY(item.getHeight() * pivotY.fraction);
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private Pivot.X pivotX = Pivot.X.CENTER;
        private Pivot.Y pivotY = Pivot.Y.CENTER;
        private float maxScale = 1f;
        private float minScale = 0.8f;

        public Builder setPivotX(Pivot.X pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public Builder setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(pivotX, pivotY, maxScale, minScale);
        }
    }
}
