/*
 * Launches the Play purchase flow on the main thread, using the SkuDetails cached under the
 * product's id.
 */
package app.store.billing;

import app.util.MapUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

class PurchaseLaunchTask implements Runnable {
    final PurchaseLaunchCallback launchCallback;

    PurchaseLaunchTask(PurchaseLaunchCallback launchCallback) {
        this.launchCallback = launchCallback;
    }

    @Override
    public void run() {
        // NOTE: Recheck product before purchase

        if (MapUtils.isEmpty(this.launchCallback.manager.productDetails) || this.launchCallback.product == null) {
            return;
        }

        SkuDetails productDetails = this.launchCallback.manager.productDetails.get(this.launchCallback.product.getId());
        if (productDetails == null) {
            return;
        }

        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        billingFlowParamsBuilder.setSkuDetails(productDetails);
        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
        // The launch result is not read here; the outcome comes back through onPurchasesUpdated.
        this.launchCallback.manager.billingClient.launchBillingFlow(this.launchCallback.manager.getActivity(), billingFlowParams);
    }
}
