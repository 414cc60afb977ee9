package unnamed

import android.content.Context
import com.orhanobut.hawk.Hawk

/**
 * Holds app-wide settings as a singleton. init stores the package name and context and initializes
 * Hawk storage, which JsonConfigStore reads and writes.
 */
object AppConfig {
    var appContext: Context? = null
        private set
    var isReady: Boolean = false
        private set
    var loggingEnabled: Boolean = false
        private set
    var isDebugMode: Boolean = false
    var timeout: Long = 10 * 1000
        private set
    var packageName: String = ""
        private set
    var isVerbose = false

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    fun getInstance() = this

    fun init(context: Context, packageName: String) {
        this.packageName = packageName
        appContext = context
        Hawk.init(context).build()
    }
}
