/*
 * Forwards an HTTP result to the ConfigCallback, then clears ConfigLoader.loading so a later
 * fetchConfig call can send another request.
 */
package unnamed

import unnamed.ConfigLoader.ConfigCallback
import unnamed.HttpClient.HttpCallback

class ConfigFetchCallback(private val callback: ConfigCallback) : HttpCallback {
    override fun onResponse(jsonData: String) {
        callback.onConfigLoaded(jsonData)
        ConfigLoader.loading = false
    }

    override fun onError(error: String) {
        callback.onConfigError(error)
        ConfigLoader.loading = false
    }
}
