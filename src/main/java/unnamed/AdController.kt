/*
 * Declares the contract an ad network controller implements: initialize with a config class, then
 * load and show ads by position, with load results reported through a callback.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import unnamed.AdErrors.AdError

abstract class AdController {

    enum class NetworkType {
    None, Admob, IronSource
}

    abstract fun initialize(configClass: Class<out AdConfig>)
    abstract fun load(activity: Activity, position: String, loadCallback: LoadCallback?)
    abstract fun show(activity: Activity, position: String, container: ViewGroup?, visibilityListener: AdManager.VisibilityListener?)

    /**
     * Both handlers do nothing by default, so a caller overrides only the outcome it cares about.
     */
    abstract class LoadCallback {
        open fun onSuccess() {}
        open fun onFailure(error: AdError) {}
    }
}
