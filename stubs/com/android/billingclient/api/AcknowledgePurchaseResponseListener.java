// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): the acknowledge callback.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
