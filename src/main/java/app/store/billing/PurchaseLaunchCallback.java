/*
 * Runs after startConnection in purchaseProduct: a ready client schedules PurchaseLaunchTask on
 * the main thread, while a connection failure is posted as a purchase failure with that error's
 * message.
 */
package app.store.billing;

import app.util.TaskScheduler;
import app.util.callback.ResultCallback;

class PurchaseLaunchCallback implements ResultCallback {

    final NativeStoreManager manager;
    final StoreProduct product;

    PurchaseLaunchCallback(NativeStoreManager manager, StoreProduct product) {
        this.manager = manager;
        this.product = product;
    }

    @Override
    public void onSuccess(Object param) {
        PurchaseLaunchTask task = new PurchaseLaunchTask(this);
        TaskScheduler.runOnMainThread(task);
    }

    @Override
    public void onError(Exception e) {
        this.manager.notifyPurchaseFailed(e);
    }
}
