/*
 * Turns the SKU details response into the manager's product maps. On a non-empty list with
 * response code 0, it builds one StoreProduct per detail, merging the detail with that SKU's
 * config entry, and replaces both maps together. Every outcome goes first to the original caller's
 * callback, if there is one, and then to the event bus.
 */
package app.store.billing;

import com.melsaro.trueorfalsev2.R;

import app.util.CollectionUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;

class ProductDetailsListener implements SkuDetailsResponseListener {

    final InAppQueryCallback queryCallback;

    ProductDetailsListener(InAppQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetails) {
        // A null or empty list fails with type 2 whatever the response code, so the later isEmpty
        // test only guards the code check.
        if (CollectionUtils.isEmpty(productDetails)) {
            String error = this.queryCallback.manager.getLocalizedString(R.string.a3_store_product_load_fail, "Loading store products failed!");
            if (this.queryCallback.callback != null) {
                this.queryCallback.callback.onError(new StoreException(error, 2));
            }
            this.queryCallback.manager.notifyProductsLoadFailed(new Exception(error));
            return;
        }

        if (billingResult.getResponseCode() == 0 && !productDetails.isEmpty()) {
            // Fresh maps drop products from any earlier load, so only SKUs returned by this query
            // remain.
            this.queryCallback.manager.products = new HashMap<>();
            this.queryCallback.manager.productDetails = new HashMap<>();

            for (SkuDetails productDetail : productDetails) {
                // productConfigs is non-empty here because loadProducts checks it before querying;
                // a SKU without an entry gets a null config map.
                StoreProduct storeProduct = new StoreProduct(productDetail.getSku(), productDetail, this.queryCallback.manager.productConfigs.get(productDetail.getSku()));
                this.queryCallback.manager.products.put(storeProduct.getId(), storeProduct);
                this.queryCallback.manager.productDetails.put(storeProduct.getId(), productDetail);
            }

            if (this.queryCallback.callback != null) {
                this.queryCallback.callback.onSuccess(this.queryCallback.manager.getLocalizedString(R.string.a3_store_product_load_success, "Product load succeed"));
            }
            this.queryCallback.manager.notifyProductsLoaded();
        } else {
            String error = this.queryCallback.manager.getLocalizedString(R.string.a3_store_product_load_fail, "Loading store products failed!");
            if (this.queryCallback.callback != null) {
                this.queryCallback.callback.onError(new StoreException(error, 2));
            }
            this.queryCallback.manager.notifyProductsLoadFailed(new Exception(error));
        }
    }

}
