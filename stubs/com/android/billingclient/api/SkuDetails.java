// Stand-in for Play Billing 4 (no store app answers here; see BillingClient):
// One product of the catalogue, with its price as shown to the user.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
