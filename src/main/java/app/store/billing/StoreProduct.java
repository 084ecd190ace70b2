/*
 * A Settings map built from the product's config entry, then overwritten with the id and the
 * fields taken from its SkuDetails. The load override pulls out the nested items map and copies
 * the isConsumable flag. The purchased flag lives outside the map and is set only through
 * setPurchased, which the manager calls after acknowledging.
 */
package app.store.billing;

import app.base.Settings;

import com.android.billingclient.api.SkuDetails;

import java.util.Map;

public class StoreProduct extends Settings {

    protected ProductItems items;
    protected boolean purchased;

    public StoreProduct(String productId, SkuDetails details, Map<String, Object> values) {
        super(values);
        putString("id", productId);
        fillFromDetails(details);
    }

    /**
     * Defaults to true, so a product without the config flag is consumed rather than acknowledged.
     */
    public boolean isConsumable() {
        return getBoolean("isConsumable", true);
    }

    protected void fillFromDetails(SkuDetails details) {
        if (details == null) {
            return;
        }

        // Cuts the title at its last " (", so "Gold Pack (My Game)" becomes "Gold Pack"; a title
        // without it stays whole.
        putString("title", details.getTitle().contains(" (") ? details.getTitle().substring(0, details.getTitle().lastIndexOf(" (")) : details.getTitle());
        putString("description", details.getDescription());
        putBoolean("isSubscription", false); // NOTE: Only in-app products are supported
        putString("currency", details.getPriceCurrencyCode());
        // Stored in micros, so a price of 1.99 is saved as 1990000.0.
        putDouble("priceValue", details.getPriceAmountMicros());
        putString("priceText", details.getPrice());
    }

    /**
     * Reads an integer from the nested items settings, giving 0 when there are no items.
     */
    public int getIntValue(String key) {
        if (this.items == null) {
            return 0;
        }

        return this.items.getInt(key, 0);
    }

    public String getId() {
        return getString("id", null);
    }

    public String getPriceText() {
        return getString("priceText", "");
    }

    public String getTitle() {
        return getString("title", "");
    }

    @Override
    protected void load(Map<String, Object> values) {
        super.load(values);
        if (values == null) {
            return;
        }

        if (values.containsKey("items")) {
            Map<String, Object> itemsValue = (Map)values.get("items");
            this.items = new ProductItems(itemsValue);
        }

        if (values.containsKey("isConsumable")) {
            // Unboxing cast: a non-Boolean value throws ClassCastException and a null value throws
            // NullPointerException.
            boolean isConsumable = (Boolean)values.get("isConsumable");
            putBoolean("isConsumable", isConsumable);
        }
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
