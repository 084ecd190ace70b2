/*
 * Builds a two-button confirmation dialog from localized string resources for the title, message
 * and both button labels, then replaces the null listeners given to the superclass with its own
 * tasks. The confirm task plays the button sound, opens the more-games screen and dismisses the
 * dialog; the other task plays the sound and dismisses.
 */
package com.melsaro.screens;

import android.content.Context;

import app.base.AppRegistry;
import app.util.callback.Task;

import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

public class AllCompletedDialog extends ConfirmDialog {

    public AllCompletedDialog(Context parentContext) {
        super(parentContext,
                parentContext.getResources().getString(R.string.tf_allcompleted_title),
                parentContext.getResources().getString(R.string.tf_allcompleted_message),
                parentContext.getResources().getString(R.string.tf_allcompleted_more),
                parentContext.getResources().getString(R.string.tf_allcompleted_exit), null,null);
        // Set after the super call returns, because an inner class that refers to this dialog
        // cannot be created inside the argument list of the superclass constructor call.
        okListener = new Task() {
            public void run() {
                AppSoundManager.getInstance().playButtonSound();
                AppRegistry.getApplication().openMoreGames();
                AllCompletedDialog.this.dismiss();
            }
        };
        noListener = new Task() {
            public void run() {
                AppSoundManager.getInstance().playButtonSound();
                AllCompletedDialog.this.dismiss();
            }
        };
    }

}
