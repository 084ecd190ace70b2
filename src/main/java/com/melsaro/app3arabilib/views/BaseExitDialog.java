/*
 * Yes/no dialog whose OK closes it and leaves the app through the application's exit, and whose NO
 * only closes it.
 */
package com.melsaro.app3arabilib.views;

import android.app.Activity;
import android.content.Context;

import app.base.AppRegistry;
import app.util.callback.Task;

/**
 * Asks before leaving the app: OK leaves through the exit screen, NO closes the dialog.
 */
public class BaseExitDialog extends YesNoDialog {

    public BaseExitDialog(Context context, String title, String message, String okText, String noText) {
        // The listeners refer to this instance, so they are passed as null to super and set only
        // after the super call.
        super(context, title, message, okText, noText, null, null);
        okListener = new Task() {
            public void run() {
                onExit();
            }
        };
        noListener = new Task() {
            public void run() {
                onCancelled();
            }
        };
    }

    protected void onCancelled() {
        dismiss();
    }

    protected void onExit() {
        dismiss();
        // The context must be an Activity, since exit starts the exit screen from it and then
        // finishes it.
        AppRegistry.getApplication().exit((Activity) context);
    }
}
