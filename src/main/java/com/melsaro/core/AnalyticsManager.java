/*
 * Wraps Firebase Analytics in a single shared instance that is created lazily from the registered
 * application. Events are logged under their getKey name, and any parameter map is turned into a
 * Bundle of string values.
 */
package com.melsaro.core;

import android.app.Activity;
import android.os.Bundle;

import app.base.AppRegistry;
import app.util.MapUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AnalyticsManager {
    private FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsManager instance = new AnalyticsManager();
    private AnalyticsManager() {
    }

    /**
     * Every value is stored as its toString text, so a score of 42 is sent as the string "42" and
     * never as a number.
     */
    private Bundle toBundle(Map<String,Object> params) {
        Bundle bundle = new Bundle();
        if(MapUtils.isEmpty(params)) {
            return bundle;
        }
        for(String key: params.keySet()) {
            bundle.putString(key, params.get(key).toString());
        }
        return bundle;
    }

    private FirebaseAnalytics getFirebaseAnalytics() {
        // Created on first use from AppRegistry.getApplication, so the application must be
        // registered before any screen or event is logged.
        if(firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppRegistry.getApplication());
        }
        return firebaseAnalytics;
    }
    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String name) {
        getFirebaseAnalytics().setCurrentScreen(activity, name, null);
    }

    public void logEvent(AnalyticsEvent event) {
        logEventWithParams(event, null);
    }


    public void logEventWithParams(AnalyticsEvent event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        // A null or empty map leaves the Bundle empty, so the event is sent with no parameters.
        if(!MapUtils.isEmpty(params)) {
            bundle = toBundle(params);
        }
        getFirebaseAnalytics().logEvent(event.getKey(), bundle);
    }
}
