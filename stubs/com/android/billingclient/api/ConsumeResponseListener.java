// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// The answer to consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
