// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): the client, with a small
// in-memory store behind it. It answers unpaid: no purchases, and a purchase flow ends cancelled,
// unless a test marks a product paid with markPaid. Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    // The store's state is shared by every client, like one Play account on the device.
    private static final Map<String, SkuDetails> catalogue = new HashMap<>();
    private static final Set<String> paidSkus = new HashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int lastToken;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test only: from now on a purchase flow for this product is paid instead of cancelled. */
    public static void markPaid(String sku) {
        paidSkus.add(sku);
    }

    /** Test only: the listing the product query gives for this product. */
    public static void addProduct(String sku, String title, long priceAmountMicros) {
        catalogue.put(sku, makeDetails(sku, title, priceAmountMicros));
    }

    /** Test only: forgets paid marks, purchases and added listings. */
    public static void reset() {
        catalogue.clear();
        paidSkus.clear();
        owned.clear();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup finishes OK (0) when the device has the Play billing service, else BILLING_UNAVAILABLE (3).
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        final int code = services != null && !services.isEmpty() ? OK : BILLING_UNAVAILABLE;
        post(new Runnable() {
            @Override
            public void run() {
                ready = code == OK;
                stateListener.onBillingSetupFinished(new BillingResult(code));
            }
        });
    }

    /**
     * A product not in the catalogue gets the title "Product " plus the part of its id after the last
     * dot, and costs 0.99 USD plus 1 for each product listed before it in the query.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        List<String> skus = params.getSkusList();
        for (int i = 0; i < skus.size(); i++) {
            String sku = skus.get(i);
            SkuDetails details = catalogue.get(sku);
            if (details == null) {
                details = makeDetails(sku, "Product " + sku.substring(sku.lastIndexOf('.') + 1), i * 1000000L + 990000L);
            }
            list.add(details);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(OK), list);
            }
        });
    }

    /**
     * No purchase screen is shown: a product marked paid is bought at once (an unacknowledged
     * purchase), any other ends as cancelled by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        final BillingResult result;
        final List<Purchase> purchases;
        if (paidSkus.contains(sku)) {
            Purchase purchase = new Purchase(sku, "token." + (++lastToken) + "." + sku, false);
            owned.put(sku, purchase);
            result = new BillingResult(OK);
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(USER_CANCELED);
            purchases = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findOwned(params.getPurchaseToken());
        int code = ITEM_NOT_OWNED;
        if (purchase != null) {
            owned.put(purchase.getSku(), new Purchase(purchase.getSku(), purchase.getPurchaseToken(), true));
            code = OK;
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** A consumed product is no longer owned and can be bought again. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Purchase purchase = findOwned(params.getPurchaseToken());
        int code = ITEM_NOT_OWNED;
        if (purchase != null) {
            owned.remove(purchase.getSku());
            code = OK;
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /** The owned products, each with its latest purchase. Every product here is in-app. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned.values()));
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static SkuDetails makeDetails(String sku, String title, long priceAmountMicros) {
        String price = String.format(Locale.US, "$%.2f", priceAmountMicros / 1000000.0);
        return new SkuDetails(sku, title, title, price, priceAmountMicros, "USD");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Pending purchases never happen here; the call is accepted and changes nothing. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
