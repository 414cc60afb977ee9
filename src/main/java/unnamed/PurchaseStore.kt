/*
 * Persists the purchased flag in Hawk under HAWK_PURCHASE and reads false until a value is stored.
 * One shared instance is served by getInstance.
 */
package unnamed

import com.orhanobut.hawk.Hawk

class PurchaseStore private constructor() {

    companion object{
        private val store = PurchaseStore()
        const val HAWK_PURCHASE = "PURCHASE_HAWK"
        fun getInstance() : PurchaseStore{
            return store
        }
    }

    var isPurchased: Boolean
        get() = Hawk.get(HAWK_PURCHASE, false)
        set(purchase) {
            Hawk.put(HAWK_PURCHASE, purchase)
        }
}
