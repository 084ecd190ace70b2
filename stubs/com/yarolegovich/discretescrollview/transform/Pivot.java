// Stand-in for DiscreteScrollView's Pivot (com.yarolegovich:discrete-scrollview): the point of an item
// that ScaleTransformer scales around, as a fraction of the item's width or height.
package com.yarolegovich.discretescrollview.transform;

public final class Pivot {
    private Pivot() {
    }

    public enum X {
        CENTER(0.5f);

        final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }
    }

    public enum Y {
        CENTER(0.5f);

        final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }
    }
}
