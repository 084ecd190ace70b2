// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): a response code
// (0 OK, 1 user canceled, 3 billing unavailable, 8 item not owned).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
