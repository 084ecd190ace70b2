// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): the store listing of one
// in-app product, as BillingClient's catalogue makes it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, String description, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The formatted price, e.g. "$1.99". */
    public String getPrice() {
        return price;
    }

    /** The price in millionths of the currency unit, e.g. 1990000 for 1.99. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
