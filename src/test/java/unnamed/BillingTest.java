/*
 * Tests BillingManager's rules: query answers and timeouts, how purchase updates reach the
 * PurchaseCallback, and which purchases count for the app. Both callbacks write what they receive
 * into got, so each check compares got as an ordered log and clears it between steps. The timeout
 * test swaps in ShadowSlowStore so the store's setup answer is given by hand.
 */
package unnamed;

import static com.telsano.textart.AppTestSupport.advance;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** BillingManager's rules: query answers, purchase updates and which purchases count. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Ordered log of callback arguments: SKU key sets, error messages, purchase lists, and the
     * strings "error" or "cancel".
     */
    private final List<Object> got = new ArrayList<>();

    /** A store that holds its setup answer until the test gives it. */
    @Implements(BillingClient.class)
    public static class ShadowSlowStore {
        /**
         * Static, so the test body can reach the listener the manager registered; each
         * startConnection overwrites it.
         */
        static BillingClientStateListener setup;

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            // Holding the listener instead of answering keeps the connection pending until the
            // test calls onBillingSetupFinished.
            setup = listener;
        }
    }

    /**
     * Logs only the SKU ids on success, or the error's message.
     */
    private final Billing.QueryCallback query = new Billing.QueryCallback() {
        @Override
        public void onSkuDetails(HashMap<String, SkuDetails> details) {
            got.add(details.keySet());
        }

        @Override
        public void onError(Error error) {
            got.add(error.getMessage());
        }
    };

    private final Billing.PurchaseCallback purchase = new Billing.PurchaseCallback() {
        @Override
        public void onPurchased(ArrayList<Purchase> purchases) {
            got.add(purchases);
        }

        @Override
        public void onError() {
            got.add("error");
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }
    };

    /**
     * Lets start-up work settle, then initializes a new manager with SkuProvider's ids.
     */
    private static BillingManager manager() {
        waitFor(() -> true);
        BillingManager manager = new BillingManager();
        manager.initialize(RuntimeEnvironment.getApplication(), SkuProvider.class);
        return manager;
    }

    @Test
    @Config(shadows = ShadowSlowStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void queryAnswersErrorOnceOnTimeoutOrRefusedSetup() {
        BillingManager manager = manager();
        // Read from AppConfig so advance moves the clock exactly to the manager's limit.
        long timeout = AppConfig.INSTANCE.getTimeout();
        manager.queryAllDetails(query);
        // The timeout passes first and reports "Time Out". The OK setup that follows must add
        // nothing, leaving one entry.
        advance(timeout);
        ShadowSlowStore.setup.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        waitFor(() -> true);
        assertEquals(List.of("Time Out"), got);

        got.clear();
        manager.queryAllDetails(query);
        // Here the refused setup answers before the timeout. Its message carries the response
        // code, and the timeout passing afterwards must add no second error.
        ShadowSlowStore.setup.onBillingSetupFinished(new BillingResult(BillingResponseCode.ERROR));
        advance(timeout);
        assertEquals(List.of("ResponseCode = 6  != OK"), got);
    }

    @Test
    public void purchaseUpdatesReachTheirBranchAndOnlyConfiguredPurchasesCount() {
        BillingManager manager = manager();
        manager.queryAllDetails(query);
        assertTrue(waitFor(() -> !got.isEmpty()));
        got.clear();
        // got is not cleared after this wait, so the purchase call's own answer is the first entry
        // of the list checked below.
        manager.purchase(Robolectric.buildActivity(Activity.class).get(), "textart_weekly_trial", purchase);
        assertTrue(waitFor(() -> !got.isEmpty()));
        manager.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), new ArrayList<>());
        manager.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR), null);
        assertEquals(List.of("error", "cancel"), got);

        Purchase pending = new Purchase("textart_weekly_trial", Purchase.PurchaseState.PENDING, false);
        Purchase foreign = new Purchase("other_app_pro", Purchase.PurchaseState.PURCHASED, false);
        got.clear();
        // The pending purchase is left out before the callback and the other one passes through.
        // isPurchased still stays false, since only configured purchases count.
        manager.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), List.of(pending, foreign));
        assertEquals(List.of(List.of(foreign)), got);
        assertFalse(Billing.INSTANCE.isPurchased());

        got.clear();
        // addTestPurchase gives the store a pending purchase of a configured SKU, and
        // verifyPurchase must still answer false for it.
        BillingClient.addTestPurchase(RuntimeEnvironment.getApplication(), pending);
        manager.verifyPurchase(got::add);
        assertTrue(waitFor(() -> !got.isEmpty()));
        assertEquals(List.of(false), got);
    }
}
