/*
 * Routes IronSource load and show requests to the wrapper unit whose position matches. The units
 * come from the remote JSON when there are any, and otherwise from the config class. The first
 * load also sets the IronSource user id once. initialize must run first so that adModels is
 * filled.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.mediationsdk.IronSource
import java.util.ArrayList
import unnamed.AdManager.VisibilityListener

class IronSourceProvider : AdController() {

    private val adModels = ArrayList<IronSourceAdapter>()
    private var initialized = false

    override fun initialize(configClass: Class<out AdConfig>) {
        if (JsonConfigStore.getAdUnits().isNotEmpty()) {
            AdListMerger.mergeWrapperAds(adModels, JsonConfigStore.getAdUnits())
        } else {
            AdListMerger.mergeWrapperAds(adModels, configClass.newInstance().adModels)
        }
        // Turns on client-side callbacks in the Supersonic adapter config.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true)
    }


    override fun load(activity: Activity, position: String, callback: LoadCallback?) {

        // The user id is set only on the first load, however many positions are loaded later.
        if (!initialized) {
            initialized = true
            // When AppConfig reports ready, the fixed literal id is used; otherwise the advertiser
            // id read through the activity.
            val id = if (AppConfig.getInstance().isReady)
                "YOUR_IRONSOURCE_USER_ID"
            else
                IronSource.getAdvertiserId(activity)
            IronSource.setUserId(id)
        }

        for (unit in adModels) {
            if (unit.position == position) {
                unit.loadAd(activity, callback)
                return
            }
        }
        // No unit has this position, so the callback receives a no-position error.
        callback?.onFailure(AdErrors.noPositionError())
    }


    override fun show(activity: Activity, position: String, container: ViewGroup?, listener: VisibilityListener?) {
        for (unit in adModels) {
            if (unit.position == position) {
                // Only the activity and container are passed on, so the listener receives no
                // events from here.
                unit.show(activity, container)
                break
            }
        }
    }
}
