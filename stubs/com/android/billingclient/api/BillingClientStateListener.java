// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// The setup answer.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
