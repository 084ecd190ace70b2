/*
 * Keeps one shared store handler that applies a consumed product's "Lives" and "ExtraTime" integer
 * values to the player account. An acknowledged purchase changes nothing here.
 */
package com.melsaro.core;

import app.quiz.PlayerAccount;
import app.store.billing.NativeStoreManager;
import app.store.billing.StoreProduct;

public class LivesRewardHandler extends NativeStoreManager {
    private static LivesRewardHandler instance = new LivesRewardHandler();

    private LivesRewardHandler() {
    }

    public static LivesRewardHandler getInstance() {
        return instance;
    }

    @Override
    protected void onPurchaseAcknowledged(StoreProduct product) {
    }

    @Override
    protected void onPurchaseConsumed(StoreProduct product) {
        // A null product is ignored, so nothing is read from it.
        if (product == null) {
            return;
        }
        int lives = product.getIntValue("Lives");
        // Only positive values reach the account. A zero or negative "Lives" or "ExtraTime" is
        // skipped.
        if (lives > 0) {
            PlayerAccount.getInstance().removeLives(lives);
        }
        int extraTime = product.getIntValue("ExtraTime");
        if (extraTime > 0) {
            PlayerAccount.getInstance().changeExtraTime(extraTime);
        }
    }
}
