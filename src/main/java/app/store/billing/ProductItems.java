/*
 * Settings wrapper for a product's items map; a non-null map replaces the values field after the
 * base load.
 */
package app.store.billing;

import app.base.Settings;

import java.util.Map;

public class ProductItems extends Settings {

    public ProductItems(Map<String, Object> values) {
        super(values);
    }

    @Override
    protected void load(Map<String, Object> values) {
        super.load(values);

        if (values == null) return;

        this.values = values;
    }
}
