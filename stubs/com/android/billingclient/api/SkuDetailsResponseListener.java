// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// The answer to querySkuDetailsAsync; the list is null when the query failed.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
