/*
 * Names the parameter keys, such as score and app_id, that callers put in event parameter maps;
 * each is read through getKey.
 */
package com.melsaro.core;

import app.util.ConfigKey;

public enum AnalyticsParam implements ConfigKey {
    SCORE("score"),
    APP_ID("app_id"),
    LEVEL_ID("level_id"),
    PRODUCT_ID("product_id");

    private String key;

    AnalyticsParam(String key) {
        this.key = key;
    }
    public String getKey() {
        return this.key;
    }
}
