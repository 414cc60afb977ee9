// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// The answer to acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
