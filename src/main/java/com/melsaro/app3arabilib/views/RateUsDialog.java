/*
 * Yes/no rating prompt. OK opens the store listing through the application and marks the app as
 * rated in the rate-us manager; NO records usage there instead.
 */
package com.melsaro.app3arabilib.views;

import android.content.Context;

import app.base.AppRegistry;
import app.util.callback.Task;

/**
 * Asks for a rating: OK opens the store page and stops the prompts, NO puts them off.
 */
public class RateUsDialog extends YesNoDialog {

    public RateUsDialog(Context context, String title, String message, String okText, String noText) {
        super(context, title, message, okText, noText, null, null);
        okListener = new Task() {
            public void run() {
                onRate();
            }
        };
        noListener = new Task() {
            public void run() {
                onLater();
            }
        };
    }

    /**
     * The store is opened first, then the rated flag is set, then the dialog closes.
     */
    protected void onRate() {
        AppRegistry.getApplication().rateUs();
        AppRegistry.getComponents().getRateUsManager().setRated(true);
        dismiss();
    }

    protected void onLater() {
        // NO leaves the rated flag unset and only records usage with the rate-us manager.
        AppRegistry.getComponents().getRateUsManager().recordUsage();
        dismiss();
    }
}
