/*
 * Styles a yes/no confirmation dialog with this app's dialog colors. The title, message, button
 * labels and both callbacks go to YesNoDialog unchanged, and the ok and no backgrounds keep the
 * parent's values.
 */
package com.melsaro.screens;

import android.content.Context;

import app.util.callback.Task;

import com.melsaro.app3arabilib.views.YesNoDialog;
import com.melsaro.trueorfalsev2.R;

public class ConfirmDialog extends YesNoDialog {

    public ConfirmDialog(Context context, String title, String message,
                           String ok, String no, Task okListener, Task noListener) {
        super(context, title, message, ok, no, okListener, noListener);
    }

    @Override protected int backgroundColor() {return R.color.app_dialog_bg;}

    @Override protected int noColor() {
        return R.color.app_dialog_sub_color;
    }

    /**
     * Returns the parent's value unchanged, so the no button keeps the base dialog's background
     * while its color comes from the app palette.
     */
    @Override protected int noBackground() {
        return super.noBackground();
    }

    @Override protected int topBarColor() {
        return R.color.app_dialog_bar;
    }

    @Override protected int okColor() {
        return R.color.app_dialog_main_color;
    }

    @Override protected int okBackground() {
        return super.okBackground();
    }
}
