/*
 * Requests the remote config for a package, allowing only one request in flight at a time.
 */
package unnamed

import unnamed.HttpClient.HttpParam

object ConfigLoader {
    internal var loading = false

    /**
     * Realiza petición al servicio
     *
     * @param packageId: identificador del package
     */
    fun fetchConfig(packageId: String, callback: ConfigCallback) {
        // A call made while a request is pending is dropped, and its callback is never invoked.
        if (loading) return
        loading = true
        HttpClient.request(
            ConfigFetchCallback(callback),
            HttpParam("path", "/api/config"),
            HttpParam("package_name", packageId)
        )
    }

    /**
     * Definición de callback
     */
    interface ConfigCallback {
        fun onConfigLoaded(jsonData: String)
        fun onConfigError(error: String)
    }
}
