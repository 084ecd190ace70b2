/*
 * Manages in-app purchases on top of the Play Billing client and reports each outcome to optional
 * ResultCallbacks and as StoreEvent posts on the shared event bus. applyConfig supplies the
 * product ids, the per-product settings and the id of the product that removes ads. initialize
 * runs connect, load and restore in sequence, each step starting only after the previous one
 * succeeds. ProductDetailsListener fills products and productDetails, and both must be present
 * before purchaseProduct can launch a flow. Purchase results come back through onPurchasesUpdated
 * and handlePurchase, which consume or acknowledge each purchase and let subclasses react through
 * two abstract hooks.
 */
package app.store.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melsaro.trueorfalsev2.R;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseManager;
import app.events.Event;
import app.events.EventBus;
import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.StringUtils;
import app.util.callback.ResultCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NativeStoreManager extends BaseManager implements PurchasesUpdatedListener {

    /**
     * Payload for PRODUCTS_LOADED and PRODUCTS_LOAD_FAILED; the exception is null on success.
     */
    public class LoadEvent extends Event {
        private Exception exception;

        public LoadEvent(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }

    /**
     * Payload for purchase events; notifyAdsRemoved and the failure and cancel notifications pass
     * a null product, so only PRODUCT_PURCHASED carries one.
     */
    public class PurchaseEvent extends Event {
        private StoreProduct product;
        private Exception exception;

        public PurchaseEvent(StoreProduct product, Exception exception) {
            this.product = product;
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }

        public StoreProduct getProduct() {
            return product;
        }
    }

    /**
     * Payload for restore events, with a null exception when the restore succeeded.
     */
    public class RestoreEvent extends Event {
        private Exception exception;

        public RestoreEvent(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }

    public enum StoreEvent implements EventBus.EventType {
        INITIALIZED,
        INITIALIZE_FAILED,
        PRODUCTS_LOADED,
        PRODUCTS_LOAD_FAILED,
        PRODUCT_PURCHASED,
        PRODUCT_PURCHASE_CANCELED,
        PRODUCT_PURCHASE_FAILED,
        PURCHASES_RESTORED,
        PURCHASE_RESTORE_FAILED,
        PURCHASES_REMOTELY_RESTORED,
        PURCHASE_REMOTELY_RESTORE_FAILED,
        ADS_REMOVED,
    }

    /**
     * Product id whose purchase means ads are off; it is set only from the config key removedAdsId
     * and read by isAdsRemoved.
     */
    private String removedAdsId;

    /**
     * Ordered product ids from config; this order drives getAvailableProducts and is the id list
     * sent in the details query.
     */
    protected List<String> productIds;
    /**
     * Per-product settings keyed by product id, handed to each StoreProduct when details arrive.
     */
    protected Map<String, Map<String, Object>> productConfigs;

    /**
     * Both maps are replaced together by ProductDetailsListener after a successful query and share
     * the same keys; loadProducts treats them as a cache and purchaseProduct refuses to run while
     * either is empty.
     */
    protected Map<String, StoreProduct> products;
    protected Map<String, SkuDetails> productDetails;
    /**
     * Package-private so the helper callbacks in this package can query and launch flows; created
     * by startConnection and rebuilt whenever it is not ready.
     */
    BillingClient billingClient;

    /**
     * Called after an acknowledge succeeds, for already acknowledged purchases and after restore,
     * so ADS_REMOVED can be posted more than once for the same product.
     */
    private void checkAdsRemoved() {
        if (isAdsRemoved()) {
            notifyAdsRemoved();
        }
    }

    /**
     * Intent aimed at the Play Store billing service; isBillingServiceInstalled only checks
     * whether some service resolves for it.
     */
    private static Intent createBillingServiceIntent() {
        Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingServiceIntent.setPackage("com.android.vending");
        return billingServiceIntent;
    }

    /**
     * Returns the app resource only for the listed store strings; any other id, or a missing
     * context, yields defaultValue, so callers always get a message.
     */
    String getLocalizedString(int resId, String defaultValue) {
        if (getContext() ==  null)
            return defaultValue;

        if (resId == R.string.a3_store_billing_unavailable
            || resId == R.string.a3_store_setup_failed
            || resId == R.string.a3_store_product_load_fail
            || resId == R.string.a3_store_purchases_restore_fail
            || resId == R.string.a3_store_purchase_failed
            || resId == R.string.a3_store_restore_failed
            || resId == R.string.a3_store_purchase_canceled
            || resId == R.string.a3_store_purchases_restore_success
            || resId == R.string.a3_store_product_load_success
            || resId == R.string.a3_store_setup_success
            || resId == R.string.a3_store_purchase_success)
            return getContext().getResources().getString(resId);

        return defaultValue;
    }

    /**
     * Ensures a ready client before running callback: unavailable billing fails at once with type
     * 1, a ready client succeeds with a null param, and otherwise a new client is built with this
     * manager as purchase listener and the callback runs from the setup result.
     */
    private void startConnection(final ResultCallback callback) {
        if (!isBillingAvailable()) {
            if (callback != null) {
                String error = getLocalizedString(R.string.a3_store_billing_unavailable, "Billing unavailable");
                callback.onError(new StoreException(error, 1));
            }
            return;
        }

        // Reusing a ready client means repeated calls from loadProducts, restorePurchases and
        // purchaseProduct connect only once.
        if (billingClient != null && billingClient.isReady()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        BillingClient.Builder builder = BillingClient.newBuilder(getContext());
        builder.enablePendingPurchases();
        builder.setListener(this);

        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is OK and 3 is BILLING_UNAVAILABLE; any other setup code reaches neither
                // branch, so the callback is not called from here.
                if (billingResult.getResponseCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(getLocalizedString(R.string.a3_store_setup_success, "Setup succeed"));
                    }
                } else if (billingResult.getResponseCode() == 3) {
                    if (callback != null) {
                        String error = getLocalizedString(R.string.a3_store_billing_unavailable, "Billing unavailable");
                        callback.onError(new StoreException(error, 1));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (callback != null) {
                    String error = getLocalizedString(R.string.a3_store_setup_failed, "Setup failed");
                    callback.onError(new StoreException(error, 0));
                }
            }
        });
    }

    /**
     * Used for non-consumable products: an unacknowledged purchase is acknowledged first, and only
     * response code 0 runs the hook, flags the product and posts PRODUCT_PURCHASED; an already
     * acknowledged purchase, as seen during restore, is flagged with no purchase event. Null
     * arguments post a failure with type 3.
     */
    protected void acknowledgePurchase(final StoreProduct product, final Purchase purchase) {
        if (product != null && purchase != null) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());

                AcknowledgePurchaseParams acknowledgeParams = builder.build();
                billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            // The hook runs before setPurchased, so inside it isPurchased still
                            // returns the old value.
                            onPurchaseAcknowledged(product);
                            product.setPurchased(true);
                            checkAdsRemoved();
                            notifyProductPurchased(product);
                        } else {
                            String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
                            notifyPurchaseFailed(new StoreException(error, 3));
                        }
                    }
                });
            } else {
                product.setPurchased(true);
                checkAdsRemoved();
            }
        } else {
            String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(error, 3));
        }
    }

    /**
     * Used for consumable products: consuming lets the item be bought again, and the product is
     * never flagged purchased; success needs code 0 and a non-null token, then the hook runs and
     * PRODUCT_PURCHASED is posted.
     */
    protected void consumePurchase(final StoreProduct product, final Purchase purchase) {
        if (product != null && purchase != null) {
            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());

            ConsumeParams consumeParams = builder.build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == 0 && purchaseToken != null) {
                        onPurchaseConsumed(product);
                        notifyProductPurchased(product);
                    } else {
                        String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
                        notifyPurchaseFailed(new StoreException(error, 3));
                    }
                }
            });
        } else {
            String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(error, 3));
        }
    }

    @Override
    protected void applyConfig(Map<String, Object> values) {
        super.applyConfig(values);

        if (values == null) {
            return;
        }

        if (values.containsKey("ProductIds")) {
            productIds = (List)values.get("ProductIds");
        }

        if (values.containsKey("Products")) {
            productConfigs = (Map)values.get("Products");
        }

        if (values.containsKey("removedAdsId")) {
            removedAdsId = (String)values.get("removedAdsId");
        }
    }

    /**
     * Walks productIds in configured order and keeps loaded products not yet purchased, so
     * acknowledged non-consumables drop out while consumables, never flagged, stay listed; missing
     * data gives a new empty list.
     */
    public List<StoreProduct> getAvailableProducts() {
        if(MapUtils.isEmpty(products) || CollectionUtils.isEmpty(productIds)) {
            return new ArrayList<StoreProduct>();
        }
        List<StoreProduct> list = new ArrayList<StoreProduct>();

        for(String productId : productIds) {
            if (products.containsKey(productId)) {
                StoreProduct product = products.get(productId);
                if (product == null || product.isPurchased()) {
                    continue;
                }
                list.add(products.get(productId));
            }
        }
        return list;
    }

    protected Context getContext() {
        return AppRegistry.getApplication();
    }

    protected Activity getActivity() {
        // The components' context must be an Activity when a purchase flow launches, or this cast
        // throws.
        return (Activity) AppRegistry.getComponents().getContext();
    }

    public String getRemovedAdsId() {
        return removedAdsId;
    }

    @Override
    public String getTag() {
        return "A3NativeStoreManager";
    }

    @Override
    public String getName() {
        return "A3NativeStoreManager";
    }

    /**
     * Purchase state 1 is PURCHASED: the product is looked up by SKU and consumed or acknowledged
     * by its isConsumable setting, which defaults to true; unknown SKUs and other states change
     * nothing.
     */
    void handlePurchase(Purchase purchase) {
        if (MapUtils.isEmpty(products) || purchase == null) {
            return;
        }

        if (purchase.getPurchaseState() == 1 ) {
            StoreProduct product = products.get(purchase.getSku());
            if (product == null) {
                return;
            }

            if (product.isConsumable()) {
                consumePurchase(product, purchase);
            } else {
                acknowledgePurchase(product, purchase);
            }
        } else if (purchase.getPurchaseState() == 2) {
        }
    }

    /**
     * True only when the configured ads product is loaded and flagged purchased, which only the
     * acknowledge path does, so a consumable ads product never counts.
     */
    public boolean isAdsRemoved() {
        if (MapUtils.isEmpty(products) || StringUtils.isEmpty(getRemovedAdsId())) {
            return false;
        }

        StoreProduct product = products.get(getRemovedAdsId());
        if (product == null) {
            return false;
        }

        return product.isPurchased();
    }

    public boolean isBillingAvailable() {
        return isBillingServiceInstalled();
    }

    /**
     * With no context this is false; otherwise it is true only when at least one installed service
     * answers the billing bind intent.
     */
    public boolean isBillingServiceInstalled() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        PackageManager packageManager = getContext().getPackageManager();
        Intent billingServiceIntent = createBillingServiceIntent();
        List<ResolveInfo> list = packageManager.queryIntentServices(billingServiceIntent, 0);
        return list != null && list.size() > 0;
    }

    /**
     * Cached products answer at once with success and a PRODUCTS_LOADED post; missing ids or
     * configs fail with type 2; otherwise the details query runs after connecting, through
     * InAppQueryCallback. Each path reports to both the callback and the bus.
     */
    protected void loadProducts(final ResultCallback callback) {
        if (!MapUtils.isEmpty(productDetails) && !MapUtils.isEmpty(products)) {
            if (callback != null) {
                callback.onSuccess(getLocalizedString(R.string.a3_store_product_load_success, "Product load succeed"));
            }
            notifyProductsLoaded();

            return;
        }

        if (CollectionUtils.isEmpty(productIds) || MapUtils.isEmpty(productConfigs)) {
            String error = getLocalizedString(R.string.a3_store_product_load_fail, "Empty productId list!");
            if (callback != null) {
                callback.onError(new StoreException(error, 2));
            }
            notifyProductsLoadFailed(new Exception(error));
            return;
        }

        startConnection(new InAppQueryCallback(this, callback));
    }

    /**
     * Posts an empty PurchaseEvent, so listeners learn the state from isAdsRemoved rather than
     * from the event.
     */
    protected void notifyAdsRemoved() {
        AppComponents.eventBus.post(this, StoreEvent.ADS_REMOVED, new PurchaseEvent(null, null));
    }

    protected void notifyProductPurchased(StoreProduct product) {
        AppComponents.eventBus.post(this, StoreEvent.PRODUCT_PURCHASED, new PurchaseEvent(product, null));
    }

    protected void notifyProductsLoaded() {
        AppComponents.eventBus.post(this, StoreEvent.PRODUCTS_LOADED, new LoadEvent(null));
    }

    protected void notifyProductsLoadFailed(Exception exception) {
        AppComponents.eventBus.post(this, StoreEvent.PRODUCTS_LOAD_FAILED, new LoadEvent(exception));
    }

    protected void notifyPurchaseCanceled(Exception exception) {
        AppComponents.eventBus.post(this, StoreEvent.PRODUCT_PURCHASE_CANCELED, new PurchaseEvent(null, new Exception(exception.getMessage())));
    }

    /**
     * Failure events rewrap only the message in a plain Exception, so listeners do not receive the
     * StoreException itself.
     */
    protected void notifyPurchaseFailed(Exception exception) {
        AppComponents.eventBus.post(this, StoreEvent.PRODUCT_PURCHASE_FAILED, new PurchaseEvent(null, new Exception(exception.getMessage())));
    }

    protected void notifyPurchasesRestored() {
        AppComponents.eventBus.post(this, StoreEvent.PURCHASES_RESTORED, new RestoreEvent(null));
    }

    protected void notifyRestoreFailed(Exception exception) {
        AppComponents.eventBus.post(this, StoreEvent.PURCHASE_RESTORE_FAILED, new RestoreEvent(new Exception(exception.getMessage())));
    }

    /**
     * Subclass hooks, called only after a successful acknowledge or consume response and just
     * before PRODUCT_PURCHASED is posted.
     */
    protected abstract void onPurchaseAcknowledged(StoreProduct product);
    protected abstract void onPurchaseConsumed(StoreProduct product);

    /**
     * Each step starts inside the previous one's success callback, and ads removal is checked
     * last. A failure stops the chain: load and restore failures are already posted by those
     * methods, while a connection failure posts nothing.
     */
    public void initialize() {
        startConnection(new ResultCallback() {
            @Override
            public void onSuccess(Object param) {
                loadProducts(new ResultCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        restorePurchases(new ResultCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                checkAdsRemoved();
                            }

                            @Override
                            public void onError(Exception e)  {
                                // already handled by restorePurchases method
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e)  {
                        // already handled by loadProducts method
                    }
                });
            }

            @Override
            public void onError(Exception e)  {
            }
        });
    }

    /**
     * Requires loaded products; the flow launches from PurchaseLaunchTask on the main thread after
     * connecting, and its result arrives later through onPurchasesUpdated.
     */
    public void purchaseProduct(StoreProduct product) {
        if (MapUtils.isEmpty(productDetails) || MapUtils.isEmpty(products)) {
            String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(error, 3));
            return;
        }

        startConnection(new PurchaseLaunchCallback(this, product));
    }

    /**
     * Asks the Play Store for the in-app purchases it already holds and passes each to
     * handlePurchase, then reports success and posts PURCHASES_RESTORED. An empty list still
     * counts as success. Because handlePurchase ignores purchases while products is empty, a
     * restore changes nothing until loadProducts has filled the products.
     */
    public void restorePurchases(final ResultCallback callback) {
        startConnection(new ResultCallback() {
            @Override
            public void onSuccess(Object param) {
                List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();

                if (CollectionUtils.isEmpty(purchases)) {
                    if (callback != null) {
                        String info = getLocalizedString(R.string.a3_store_purchases_restore_success, "Restore succeed!!");
                        callback.onSuccess(info);
                    }
                } else {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                    if (callback != null) {
                        String info = getLocalizedString(R.string.a3_store_purchases_restore_success, "Restore succeed!!");
                        callback.onSuccess(info);
                    }

                }
                // Posted while acknowledge or consume calls started by handlePurchase may still be
                // pending, so a restore success does not mean those have finished.
                notifyPurchasesRestored();
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
                notifyRestoreFailed(e);
            }
        });
    }

    /**
     * Code 0 with purchases hands each one to handlePurchase; code 1 is USER_CANCELED and posts a
     * cancel with type 4; every other case, including code 0 with a null list, posts a purchase
     * failure with type 3.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            String error = getLocalizedString(R.string.a3_store_purchase_canceled, "Product purchase canceled!");
            notifyPurchaseCanceled(new StoreException(error, 4));
        } else {
            // Handle any other error
            String error = getLocalizedString(R.string.a3_store_purchase_failed, "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(error, 3));
        }
    }
}
