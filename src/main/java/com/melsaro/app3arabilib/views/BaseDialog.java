/*
 * Builds an Android Dialog from a layout resource with no title bar, then sizes and places it by
 * the given width, height and gravity. Subclass hooks set cancelability and a transparent
 * background, then run in a fixed order: configureWindow, onBeforeShow, show, then onRefresh.
 * dismiss calls onDismiss even when nothing is showing, while refresh calls onRefresh only while
 * shown.
 */
package com.melsaro.app3arabilib.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.AlphaAnimation;

/**
 * Wrapper of a dialog shown from a layout. Subclasses bind their views in configureWindow,
 * subscribe to events in onRefresh (on show and on refresh while shown) and unsubscribe in
 * onDismiss.
 */
public abstract class BaseDialog {

    public enum AnimationSpeed {
        MEDIUM(300);

        private final int duration;

        AnimationSpeed(int duration) {
            this.duration = duration;
        }
    }

    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    protected void showDialog(int layoutRes, int width, int height, int gravity) {
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        dialog.setCancelable(isCancelable());
        Window window = dialog.getWindow();
        if (hasTransparentBackground()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        window.setLayout(width, height);
        window.setGravity(gravity);
        configureWindow();
        onBeforeShow();
        dialog.show();
        // onRefresh runs after show, so the views are attached when subclasses subscribe and fill
        // them.
        onRefresh();
    }

    protected void configureWindow() {
    }

    protected void onBeforeShow() {
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean hasTransparentBackground() {
        return false;
    }

    protected void applyAnimation(Dialog dialog, AnimationSpeed speed) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(speed.duration);
        // Fades the dialog's content view in over the speed's duration; MEDIUM is 300 ms.
        dialog.findViewById(android.R.id.content).startAnimation(fadeIn);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // onDismiss runs even when nothing was showing, so it must cope with no earlier onRefresh.
        onDismiss();
    }

    protected void cleanup() {
        // Unlike dismiss, cleanup skips onDismiss when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }

    protected void pause() {
    }

    protected void refresh() {
        if (dialog != null && dialog.isShowing()) {
            onRefresh();
        }
    }

    protected void onRefresh() {
    }

    protected void onDismiss() {
    }
}
