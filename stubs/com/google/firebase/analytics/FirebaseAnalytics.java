// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): nothing is sent anywhere,
// each screen and event is written to the log (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Without a class name the activity's class names the screen class. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride;
        if (screenClass == null && activity != null) {
            screenClass = activity.getClass().getSimpleName();
        }
        Log.i(TAG, "screen " + screenName + " (" + screenClass + ")");
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }
}
