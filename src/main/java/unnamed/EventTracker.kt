/*
 * Posts install, ad-request and impression events through HttpClient, but only while AppConfig
 * reports debug mode. Each event type has its own in-flight flag that blocks another post of that
 * type until the pending post's callback clears it. Overlapping calls are therefore dropped, not
 * queued. Install also stops being sent once InstallStore records it as tracked, which only a
 * successful response does. The single instance is shared through the companion object.
 */
package unnamed

class EventTracker private constructor() {

    /**
     * True while an install post is waiting for its response.
     */
    private var requested = false

    fun trackInstall(referer: String) {

        if (!AppConfig.getInstance().isDebugMode) return
        if (requested) return
        requested = true

        // Already tracked, so the flag is released and nothing is sent.
        if (InstallStore.getInstance().isInstallTracked) {
            requested = false
            AdLogger.logEvent("Install", "Installed Tracker")
            return
        }

        HttpClient.getInstance().post(
            InstallCallback(),
            HttpClient.HttpParam("path", "/api/install"),
            HttpClient.HttpParam("package_name", AppConfig.getInstance().packageName),
            HttpClient.HttpParam("referer", referer)
        )

    }

    private inner class InstallCallback : HttpClient.HttpCallback {
        override fun onResponse(jsonData: String) {
            InstallStore.getInstance().isInstallTracked = true
            AdLogger.logEvent("Install - onResponse", jsonData)
            requested = false
        }

        override fun onError(error: String) {
            // A failed post leaves the install untracked, so a later call can retry.
            InstallStore.getInstance().isInstallTracked = false
            AdLogger.logEvent("Install - onError", error)
            requested = false
        }
    }

    private var adRequestSent = false
    fun trackAdRequest(type: String, network: String, position: String,unitID: String) {

        if (!AppConfig.getInstance().isDebugMode) return
        // A call made while another ad-request post is pending is dropped, and its arguments are
        // lost.
        if (adRequestSent) return
        adRequestSent = true

        HttpClient.getInstance().post(
            AdRequestCallback(),
            HttpClient.HttpParam("path", "/api/ads/request"),
            HttpClient.HttpParam("package_name", AppConfig.getInstance().packageName),
            HttpClient.HttpParam("type", type),
            HttpClient.HttpParam("network", network),
            HttpClient.HttpParam("ad_position", position),
            HttpClient.HttpParam("unit_id", unitID)
        )
    }

    private var impressionSent = false
    fun trackImpression(type: String, network: String, position: String,unitID: String) {
        if (!AppConfig.getInstance().isDebugMode) return
        if (impressionSent) return
        // Same gate as for ad requests: a second impression is dropped until the first post
        // answers.
        impressionSent = true
        HttpClient.getInstance().post(
            ImpressionCallback(),
            HttpClient.HttpParam("path", "/api/ads/impression"),
            HttpClient.HttpParam("package_name", AppConfig.getInstance().packageName),
            HttpClient.HttpParam("type", type),
            HttpClient.HttpParam("network", network),
            HttpClient.HttpParam("ad_position", position),
            HttpClient.HttpParam("unit_id", unitID)
        )
    }

    private inner class ImpressionCallback : HttpClient.HttpCallback {
        override fun onResponse(jsonData: String) {
            AdLogger.logEvent("Impression - onResponse", jsonData)
            impressionSent = false
        }

        override fun onError(error: String) {
            AdLogger.logEvent("Impression - onError", error)
            impressionSent = false
        }
    }

    private inner class AdRequestCallback : HttpClient.HttpCallback {
        override fun onResponse(jsonData: String) {
            AdLogger.logEvent("Impression - onResponse", jsonData)
            adRequestSent = false
        }

        override fun onError(error: String) {
            AdLogger.logEvent("Impression - onError", error)
            adRequestSent = false
        }
    }

    companion object{
        @JvmField
        val instance = EventTracker()
    }
}
