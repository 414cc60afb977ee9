// Stand-in for Play Billing 4 (no store app answers here): a client that sells nothing. It offers
// the products stubs/billing-catalogue.properties lists, every purchase flow fails and no purchase
// is owned, unless a test's own call put one in through addTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final String CATALOGUE = "/billing-catalogue.properties";

    /**
     * The purchases a test put in, kept per application, so they last through any number of
     * clients of one app and never reach the next test's app.
     */
    private static final Map<Context, List<Purchase>> testPurchases = new WeakHashMap<>();

    public static void addTestPurchase(Context context, Purchase purchase) {
        purchasesOf(context).add(purchase);
    }

    private static List<Purchase> purchasesOf(Context context) {
        return testPurchases.computeIfAbsent(context.getApplicationContext(), app -> new ArrayList<>());
    }

    private final List<Purchase> owned;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // Answers are posted to the main looper, never given inline, but for a connection already made.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.owned = purchasesOf(context);
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Once connected, a client answers a further setup at once.
     */
    public void startConnection(BillingClientStateListener listener) {
        if (connected) {
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            return;
        }
        handler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /**
     * The flow itself launches; its outcome is an OK update with the test's purchases of this sku,
     * or else an ERROR update with an empty list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(params.getSkuDetails().getSku())) {
                purchases.add(purchase);
            }
        }
        int code = purchases.isEmpty() ? BillingResponseCode.ERROR : BillingResponseCode.OK;
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    /**
     * Answers the asked skus that the catalogue lists with the asked type; ERROR and no list when
     * the catalogue cannot be read.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Properties catalogue = readCatalogue();
        if (catalogue == null) {
            handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (isOfType(catalogue, sku, params.getType())) {
                String entry = catalogue.getProperty(sku);
                details.add(new SkuDetails(sku, entry.substring(entry.indexOf(',') + 1)));
            }
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * Lists the owned purchases of the asked type as they stand when the answer is given.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        handler.post(() -> {
            Properties catalogue = readCatalogue();
            List<Purchase> purchases = new ArrayList<>();
            for (Purchase purchase : owned) {
                if (isOfType(catalogue, purchase.getSkus().get(0), skuType)) {
                    purchases.add(purchase);
                }
            }
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
        });
    }

    /**
     * Only an owned in-app purchase is used up; a subscription cannot be consumed.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Properties catalogue = readCatalogue();
        String token = params.getPurchaseToken();
        boolean consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(token)
                && isOfType(catalogue, purchase.getSkus().get(0), SkuType.INAPP));
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> listener.onConsumeResponse(result(code), token));
    }

    /**
     * The purchase counts as acknowledged from the answer on.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
            listener.onAcknowledgePurchaseResponse(result(code));
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /**
     * A catalogue entry reads "type,price"; a missing catalogue lists nothing.
     */
    private static boolean isOfType(Properties catalogue, String sku, String type) {
        String entry = catalogue == null ? null : catalogue.getProperty(sku);
        return entry != null && entry.startsWith(type + ",");
    }

    private static Properties readCatalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                return null;
            }
            Properties catalogue = new Properties();
            catalogue.load(in);
            return catalogue;
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        // Pending purchases are always delivered here, so there is nothing to switch on.
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
