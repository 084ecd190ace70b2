/*
 * Passes the exit dialog's localized title, message and yes/no labels, plus its colour resource
 * ids, to the base exit dialog. Cancelling also plays the button sound once the base handling has
 * run. The two background overrides and onExit only return or call the base class versions.
 */
package com.melsaro.screens;

import android.content.Context;

import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

public class ExitDialog extends com.melsaro.app3arabilib.views.BaseExitDialog {

    public ExitDialog(Context parentContext) {
        super(parentContext,
                parentContext.getResources().getString(R.string.tf_exit_title),
                parentContext.getResources().getString(R.string.tf_exit_msg),
                parentContext.getResources().getString(R.string.tf_exit_yes),
                parentContext.getResources().getString(R.string.tf_exit_no));
    }

    @Override
    protected int backgroundColor() {
        // Returns a colour resource id from R.color, not a resolved ARGB value.
        return R.color.app_dialog_bg;
    }

    @Override
    protected int noColor() {
        return R.color.app_dialog_sub_color;
    }

    @Override
    protected int noBackground() {
        return super.noBackground();
    }

    @Override
    protected int topBarColor() {
        return R.color.app_dialog_bar;
    }

    @Override
    protected int okColor() {
        return R.color.app_dialog_main_color;
    }

    @Override
    protected int okBackground() {
        return super.okBackground();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The sound plays after the base class has handled the cancel.
        AppSoundManager.getInstance().playButtonSound();
    }

    @Override
    protected void onExit() {
        super.onExit();
    }
}
