/*
 * Wraps a BillingClient to load product details, launch purchases and decide whether a configured
 * SKU is owned. A details query arms a main-thread timeout and starts a connection, and the shared
 * timedOut flag lets only the first of the timeout or the setup result settle the request. Fetched
 * details are cached in skuDetailsMap, which purchase depends on. purchasesStale lets verification
 * reuse the stored flag until a purchase update arrives or a query fails. initialize must run
 * before any other call, since the lateinit fields are read everywhere.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

internal class BillingManager : PurchasesUpdatedListener {

    /**
     * Cache of product details keyed by SKU. Entries are added or replaced but never removed.
     */
    private val skuDetailsMap: HashMap<String, SkuDetails> = HashMap()
    private lateinit var billingConfig: BillingConfig
    private lateinit var billingClient: BillingClient
    private var purchaseCallback: Billing.PurchaseCallback? = null
    /**
     * Set by whichever of the timeout or the connection result comes first; the other then does
     * nothing.
     */
    private var timedOut = false
    /**
     * Once true, verifyPurchase skips the details query and goes straight to purchases.
     */
    private var detailsQueried = false
    /**
     * Starts true so the first verification queries the store. A successful query clears it; any
     * purchase update or failed query sets it again.
     */
    private var purchasesStale = true
    /**
     * Handler on the main looper, so the timeout lambda runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun initialize(context: Context, billingConfigClass: Class<out BillingConfig>) {
        billingConfig = billingConfigClass.newInstance()
        // Registers this object as the purchases listener, so every purchase outcome arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()


    }

    fun launchBillingFlow(
        activity: Activity,
        skuDetails: SkuDetails,
        purchaseCallback: Billing.PurchaseCallback
    ) {
        AdLogger.logBilling("Launch Billing", skuDetails)
        // Stored so that onPurchasesUpdated can report the outcome; a later launch replaces it.
        this.purchaseCallback = purchaseCallback

        val billingFlow = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(
            activity,
            billingFlow
        ).responseCode

    }

    fun purchase(activity: Activity, sku: String, purchaseCallback: Billing.PurchaseCallback) {
        // A SKU whose details were never fetched gives null. Then no flow starts and the callback
        // is never called.
        val skuDetails = getSkuDetails(sku)
        if (skuDetails != null) {
            launchBillingFlow(activity, skuDetails, purchaseCallback)
        }
    }

    fun queryAllDetails(callback: Billing.QueryCallback) {
        queryDetails("", callback)
    }

    /**
     * Queries the details of one product, or of all configured products when [sku] is empty.
     */
    fun queryDetails(sku: String, callback: Billing.QueryCallback) {
        AdLogger.logBilling("Query Details", sku)
        detailsQueried = true
        timedOut = false
        // Clears anything posted on this handler, including an earlier query's timeout, so only
        // this query's timeout can fire.
        handler.removeCallbacksAndMessages(null)
        // Delay in milliseconds from AppConfig. If it fires before setup finishes, the callback
        // receives a "Time Out" error and the late setup result is ignored.
        handler.postDelayed(
            {
                if (!timedOut) {
                    timedOut = true
                    callback.onError(ErrorFactory.createError("Time Out"))
                }
            },
            AppConfig.getInstance().timeout.toLong()
        )
        startConnection(sku, callback)
    }

    fun verifyPurchase(callback: Billing.VerifyCallback?) {

        // When offline it returns without calling the callback, so PurchaseStore keeps its
        // previous value.
        if (!NetworkChecker.isConnected()) {
            AdLogger.logBilling("No Internet")
            return
        }

        AdLogger.logBilling("Verify Purchase", "...")

        // Details were already requested once, so purchases are queried directly.
        if (detailsQueried) {
            queryPurchases(callback)
            return
        }

        // Purchases are queried whether the details query succeeds or fails; queryPurchases does
        // not read the details.
        queryAllDetails(object : Billing.QueryCallback() {
            override fun onSkuDetails(mapSkuDetails: HashMap<String, SkuDetails>) {
                queryPurchases(callback)
            }

            override fun onError(error: Error) {
                queryPurchases(callback)
            }
        })
    }

    private fun getSkuDetails(sku: String): SkuDetails? {
        return skuDetailsMap[sku]
    }

    private fun skuTypeOf(type: BillingConfig.SkuType): String {
        // Example: SUBS maps to BillingClient.SkuType.SUBS, and IN_APP maps to INAPP.
        return if (type == BillingConfig.SkuType.SUBS) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
    }

    /**
     * Restores the purchase state; the stored state is used unless it is stale.
     */
    private fun queryPurchases(callback: Billing.VerifyCallback?) {
        // Cached path: the answer comes from PurchaseStore without contacting the billing service.
        if (!purchasesStale) {
            AdLogger.logBilling("Query Purchase", PurchaseStore.getInstance().isPurchased)
            callback?.onResult(PurchaseStore.getInstance().isPurchased)
            return
        }

        billingClient.queryPurchasesAsync(skuTypeOf(billingConfig.skuType)) { billingResult: BillingResult, list: List<Purchase> ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                purchasesStale = true
                AdLogger.logBilling("Query Purchase", false)
                callback?.onResult(false)
                return@queryPurchasesAsync
            }
            // The first configured, purchased item is enough to report true.
            for (purchase in list) {
                if (isConfiguredPurchase(purchase)) {
                    purchasesStale = false
                    AdLogger.logBilling("Query Purchase", true)
                    callback?.onResult(true)
                    return@queryPurchasesAsync
                }
            }

            AdLogger.logBilling("Query Purchase", false)
            // A successful query with no matching item is also cached as a definite false.
            purchasesStale = false
            callback?.onResult(false)
        }
    }

    private fun isConfiguredPurchase(purchase: Purchase): Boolean {
        // Pending purchases don't count. Example: a PURCHASED purchase with skus ["a","b"] counts
        // if billingConfig.skus contains "b".
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            purchase.skus.any { billingConfig.skus.contains(it) }
    }

    private fun startConnection(sku: String, callback: Billing.QueryCallback) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                AdLogger.logBilling("START CONNECTION", "Setup Finished. isTimeOutConnect = $timedOut")
                // Setting timedOut here also makes the pending timeout lambda do nothing.
                if (!timedOut) {
                    timedOut = true
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        querySkuDetails(sku, callback)
                    } else {
                        callback.onError(ErrorFactory.createError("ResponseCode = " + billingResult.responseCode + "  != OK"))
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                AdLogger.logBilling("START CONNECTION", "Service Disconnected")
                // On a disconnect before the request is settled, it marks the request settled and
                // reconnects with the same SKU and callback.
                if (!timedOut) {
                    timedOut = true
                    startConnection(sku, callback)
                }
            }
        })
    }

    private fun querySkuDetails(sku: String, callback: Billing.QueryCallback) {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(if (sku.isEmpty()) billingConfig.skus else Collections.singletonList(sku))
            .setType(skuTypeOf(billingConfig.skuType))
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (skuDetailsList == null) {
                callback.onError(ErrorFactory.createError("ResponseCode != OK || SKUs Empty"))
                return@querySkuDetailsAsync
            }
            // If the result is not OK but a list came back, nothing is cached, and onSkuDetails
            // still receives the cache as it was.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (skuDetails in skuDetailsList) {
                    skuDetailsMap[skuDetails.sku] = skuDetails
                }
            }
            AdLogger.logBilling("Query Product Details", skuDetailsMap)
            // The whole cache is passed, not just this query's SKUs.
            callback.onSkuDetails(skuDetailsMap)
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: List<Purchase>?
    ) {
        // Any update, even a cancel or an error, makes the next verification query the store
        // again.
        purchasesStale = true
        // With a null list no callback fires, whatever the response code.
        if (list == null) return
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchases = ArrayList<Purchase>()
                var purchased = false
                // Example: with two purchases where only one is a configured PURCHASED item,
                // purchased becomes true and the store flag is set. onPurchased receives only
                // items that are PURCHASED and not yet acknowledged.
                for (purchase in list) {
                    handlePurchase(purchase)
                    if (isConfiguredPurchase(purchase)) {
                        purchased = true
                    }
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        purchases.add(purchase)
                    }
                }
                // Save State.
                if (purchased) PurchaseStore.getInstance().isPurchased = true
                // Callback To User
                if (purchaseCallback != null) purchaseCallback?.onPurchased(purchases)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // A cancel does not change the stored purchased flag.
                purchaseCallback?.onCancel()
            }
            else -> {
                purchaseCallback?.onError()
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Each purchase is sent for consumption regardless of state or SKU type, and the listener
        // ignores the outcome.
        billingClient.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
            ConsumeResponseListener { billingResult, s -> }
        )

        // Purchased items that are not yet acknowledged are acknowledged as well; only the result
        // is logged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {

            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult: BillingResult ->
                AdLogger.logBilling("onAcknowledge", billingResult)
            }
        }

    }


}
