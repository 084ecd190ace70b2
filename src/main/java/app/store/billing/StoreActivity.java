/*
 * Base screen for an in-app store. On creation it asks NativeStoreManager to load products, and it
 * reports load, purchase and restore outcomes as toasts. It hands the available products to an
 * adapter whose rows are inflated and bound by subclasses. Three listener fields each turn global
 * store events into a call to onLoadError, onPurchaseResult or onRestoreError. registerListeners
 * and unregisterListeners handle the same event-to-listener pairs. Subclasses supply the row
 * layout, the inflater and the binding, and may also override beforeLoad, beforeRestore and
 * onPurchased.
 */
package app.store.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.melsaro.trueorfalsev2.R;
import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseActivity;
import app.events.Event;
import app.events.EventBus;
import app.util.CollectionUtils;
import app.util.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class StoreActivity extends BaseActivity {
    /**
     * Subscribed to INITIALIZED, but it takes no action and only returns false.
     */
    protected EventBus.EventListener initListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventType type, Event event) {
            return false;
        }
    };

    /**
     * Receives both PRODUCTS_LOADED and PRODUCTS_LOAD_FAILED and casts each one to LoadEvent, so
     * both event types must carry that class. When the exception is null, showError shows nothing.
     */
    protected EventBus.EventListener productsListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventType type, Event event) {
            NativeStoreManager.LoadEvent e = (NativeStoreManager.LoadEvent) event;
            onLoadError(e.getException());
            return false;
        }
    };

    /**
     * Shared by the purchased, canceled and failed events, each cast to PurchaseEvent.
     * onPurchaseResult reads a null exception as success whatever the event type.
     */
    protected EventBus.EventListener purchaseListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventType type, Event event) {
            NativeStoreManager.PurchaseEvent e = (NativeStoreManager.PurchaseEvent) event;
            onPurchaseResult(e.getProduct(), e.getException());
            return false;
        }
    };

    /**
     * Handles local and remote restore events, success and failure alike, all cast to
     * RestoreEvent. Only a non-null exception produces a toast.
     */
    protected EventBus.EventListener restoreListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventType type, Event event) {
            NativeStoreManager.RestoreEvent e = (NativeStoreManager.RestoreEvent) event;
            onRestoreError(e.getException());
            return false;
        }
    };

    /**
     * Fills the row view for the product at position. It runs for recycled and new views alike, so
     * it must overwrite any state left by an earlier product.
     */
    protected abstract void bindItemView(int position, View view);
    /**
     * Hook that recordPurchase calls before the purchase request is sent. It does nothing by
     * default.
     */
    protected void onPurchased(StoreProduct product) { }
    
    /**
     * A null exception counts as success and shows the success string. Any other exception's
     * message goes through showError.
     */
    protected void onPurchaseResult(StoreProduct product, Exception e) {
        if (e == null) {
            showToast(getResources().getString(R.string.a3_store_purchase_success), Toast.LENGTH_LONG);
        } else {
            showError(e);
        }
    }

    @Override
    public void showToast(String message, int duration) {
        super.showToast(message, duration);
    }

    /**
     * The hook runs before purchaseProduct is called, so it runs whatever the purchase's later
     * outcome.
     */
    protected void recordPurchase(StoreProduct product) {
        onPurchased(product);
        AppRegistry.getComponents().getNativeStoreManager().purchaseProduct(product);
    }
    
    protected void onLoadError(Exception e) {
        showError(e);
    }
    protected void onRestoreError(Exception e) {
        showError(e);
    }
    /**
     * Null means no error. On success, the load and restore callbacks pass null here and get no
     * toast.
     */
    protected void showError(Exception e) {
        if (e == null) {
            return;
        }
        showToast(e.getMessage(), Toast.LENGTH_LONG);
    }

    public class ProductAdapter extends ArrayAdapter<StoreProduct> {
        public ProductAdapter(Context context, ArrayList<StoreProduct> products) {
            // Passes 0 as the resource id because getView inflates rows itself from
            // getItemLayoutId instead of leaving that to ArrayAdapter.
            super(context, 0, products);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is offered. Passing false for attachToRoot
                // leaves it to the parent to add the row.
                convertView = getInflater().inflate(getItemLayoutId(), parent, false);
            }
            bindItemView(position, convertView);
            return convertView;
        }
    }

    protected abstract int getItemLayoutId();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // beforeLoad runs before loadProducts, so subclass set-up happens before the request
        // starts.
        beforeLoad();
        AppRegistry.getComponents().getNativeStoreManager().loadProducts(new ResultCallback() {
            @Override
            public void onError(Exception e) {
                // onLoadError already shows this message through showError, and the next line
                // shows it once more.
                onLoadError(e);
                showToast(e.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object result) {
                // Passing null keeps onLoadError silent, so only the success string appears.
                onLoadError(null);
                showToast(getResources().getString(R.string.a3_store_product_load_success), Toast.LENGTH_LONG);
            }
        });
    }

    protected void beforeLoad() { }

    protected void beforeRestore() { }

    protected abstract LayoutInflater getInflater();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null rather than an empty adapter when no products are available, so callers must
     * check before using it. The cast needs the manager's list to be an ArrayList.
     */
    protected ArrayAdapter<StoreProduct> getAdapter() {
        List<StoreProduct> list = AppRegistry.getComponents().getNativeStoreManager().getAvailableProducts();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return new ProductAdapter(this, (ArrayList<StoreProduct>) list);
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        // Lists the same event and listener pairs as registerListeners, so the two methods must
        // change together.
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.INITIALIZED, initListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PRODUCTS_LOADED, productsListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PRODUCTS_LOAD_FAILED, productsListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASED, purchaseListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASE_CANCELED, purchaseListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASE_FAILED, purchaseListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PURCHASES_RESTORED, restoreListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PURCHASE_RESTORE_FAILED, restoreListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PURCHASES_REMOTELY_RESTORED, restoreListener);
        AppComponents.eventBus.unsubscribeGlobal(NativeStoreManager.StoreEvent.PURCHASE_REMOTELY_RESTORE_FAILED, restoreListener);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.INITIALIZED, initListener);
        // Each of these listeners covers both the success and failure events of its group. Every
        // event in a group must therefore be the event class that its listener casts to.
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PRODUCTS_LOADED, productsListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PRODUCTS_LOAD_FAILED, productsListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASED, purchaseListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASE_CANCELED, purchaseListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PRODUCT_PURCHASE_FAILED, purchaseListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PURCHASES_RESTORED, restoreListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PURCHASE_RESTORE_FAILED, restoreListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PURCHASES_REMOTELY_RESTORED, restoreListener);
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.PURCHASE_REMOTELY_RESTORE_FAILED, restoreListener);
    }

    protected void restorePurchases() {
        // beforeRestore runs before the restore request, so subclasses can prepare for it.
        beforeRestore();
        AppRegistry.getComponents().getNativeStoreManager().restorePurchases(new ResultCallback() {
            @Override
            public void onError(Exception e) {
                onRestoreError(e);
                // onRestoreError has already shown this message through showError, and this line
                // shows it again.
                showToast(e.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object result) {
                // As in onCreate, null keeps onRestoreError silent, so only the restore success
                // string shows.
                onRestoreError(null);
                showToast(getResources().getString(R.string.a3_store_purchases_restore_success), Toast.LENGTH_LONG);
            }
        });
    }
}
