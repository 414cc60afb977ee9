package unnamed

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    /**
     * False when AppConfig has no context yet or no network is active.
     */
    fun isConnected(): Boolean {
        val manager = AppConfig.appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
