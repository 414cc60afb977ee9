/*
 * Declares which SKUs the app sells and whether they are one-time products or subscriptions.
 */
package unnamed

import java.util.ArrayList

interface BillingConfig {
    enum class SkuType {
        IN_APP, SUBS
    }

    val skus: ArrayList<String>
    val skuType: SkuType
}
