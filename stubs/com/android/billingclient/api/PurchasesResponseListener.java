// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// The answer to queryPurchasesAsync; the list is never null.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
