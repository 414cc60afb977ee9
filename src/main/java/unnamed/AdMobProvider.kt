/*
 * Routes AdMob load and show requests to the ad unit whose position matches. The units come from
 * the remote JSON ad units when there are any, and otherwise from the given config class. All
 * units share one AdRequest built once. initialize must run first, because load and show only
 * search adModels.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import java.util.ArrayList
import unnamed.AdManager.VisibilityListener

class AdMobProvider : AdController() {

    private val adRequest = AdRequest.Builder().build()
    private val adModels = ArrayList<AdMobAdapter>()

    /**
     * Remote units take precedence. The config class is instantiated through its no-arg
     * constructor only when the JSON list is empty.
     */
    override fun initialize(configClass: Class<out AdConfig>) {
        if (JsonConfigStore.getAdUnits().isNotEmpty()) {
            AdListMerger.mergeAds(adModels, JsonConfigStore.getAdUnits())
        } else {
            AdListMerger.mergeAds(adModels, configClass.newInstance().adModels)
        }

    }

    override fun load(activity: Activity, position: String, callback: LoadCallback?) {
        // Only the first unit with an equal position is loaded. With no match, the callback
        // receives a no-position error.
        for (unit in adModels) {
            if (unit.position == position) {
                unit.loadAd(activity, adRequest, callback)
                return
            }
        }
        callback?.onFailure(AdErrors.noPositionError())
    }


    override fun show(activity: Activity, position: String, container: ViewGroup?, listener: VisibilityListener?) {
        // With no matching position nothing is shown, and the listener is never called.
        for (unit in adModels) {
            if (unit.position == position) {
                unit.show(activity, adRequest, container, listener)
                break
            }
        }
    }
}
