package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity

class AdLifecycleCallbacks(private val positionOpenApp: String) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * The ad is shown when the activity that was last started starts again.
     */
    override fun onActivityStarted(activity: Activity) {
        if (AdManager.currentActivity == activity) {
            AdManager.showAdAt(activity, positionOpenApp)
        }
        // The ad's own activity never becomes currentActivity; it clears it, so the activity
        // beneath starting again when the ad closes shows no second ad.
        if (activity is AdActivity) {
            AdManager.currentActivity = null
            return
        }
        AdManager.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
