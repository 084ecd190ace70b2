/*
 * Bridges a finished billing connection to a product query. Once connected, it asks the billing
 * client for in-app details of the manager's configured ids and hands the response to
 * ProductDetailsListener. A connection failure goes to the caller's callback first, then to the
 * load-failed event.
 */
package app.store.billing;

import app.util.callback.ResultCallback;

import com.android.billingclient.api.SkuDetailsParams;

class InAppQueryCallback implements ResultCallback {

    final NativeStoreManager manager;
    final ResultCallback callback;

    InAppQueryCallback(NativeStoreManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object param) {
        SkuDetailsParams.Builder details = SkuDetailsParams.newBuilder();
        details.setSkusList(this.manager.productIds);
        details.setType("inapp");

        SkuDetailsParams detailsParams = details.build();
        this.manager.billingClient.querySkuDetailsAsync(detailsParams, new ProductDetailsListener(this));
    }

    @Override
    public void onError(Exception e) {
        if (this.callback != null) {
            this.callback.onError(e);
        }
        manager.notifyProductsLoadFailed(e);
    }
}
