/*
 * Facade over one BillingManager that exposes setup, purchases, product-detail queries and the
 * stored purchased flag. initialize starts a purchase check, and DefaultVerifyCallback writes its
 * result to PurchaseStore, where isPurchased reads it back. purchase only works for SKUs whose
 * details an earlier query has cached.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.util.ArrayList
import java.util.HashMap

object Billing {
    private val billing: BillingManager = BillingManager()

    fun initialize(billingConfigClass: Class<out BillingConfig>) {

        val context = AppConfig.getInstance().appContext
        // Without an app context the manager is not set up and verbose mode is left unchanged, yet
        // the verification below still runs.
        if (context != null) {
            AppConfig.getInstance().isVerbose = true
            billing.initialize(context, billingConfigClass)
        }

        billing.verifyPurchase(DefaultVerifyCallback())
    }


    fun purchase(
        activity: Activity, sku: String,
        purchaseCallback: PurchaseCallback
    ) {
        billing.purchase(activity, sku, purchaseCallback)
    }

    fun queryDetails(callback: QueryCallback) {
        billing.queryAllDetails(callback)
    }

    /**
     * These abstract classes have empty open methods, so callers override only the events they
     * need.
     */
    abstract class QueryCallback {
        open fun onSkuDetails(mapSkuDetails: HashMap<String, SkuDetails>) {}
        open fun onError(error: Error) {}

    }

    abstract class PurchaseCallback {
        open fun onPurchased(purchases: ArrayList<Purchase>) {}
        open fun onError() {}
        open fun onCancel() {}
    }

    interface VerifyCallback {
        fun onResult(purchased: Boolean)
    }

    /**
     * Persists each verification result, so isPurchased reflects the last check that reported.
     */
    private class DefaultVerifyCallback : VerifyCallback {
        override fun onResult(purchased: Boolean) {
            PurchaseStore.getInstance().isPurchased = purchased
        }
    }

    val isPurchased: Boolean
        get() = PurchaseStore.getInstance().isPurchased
}
