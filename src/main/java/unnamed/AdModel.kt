package unnamed

import android.os.Handler
import android.os.Looper
import unnamed.AdController.LoadCallback
import unnamed.AdErrors.AdError

/**
 * AdModel
 *
 *
 * Clase usada para establecer la data de un anuncio.
 */
open class AdModel {
    val adFormat: AdFormat
    val position: String
    var ids: HashMap<String, String>
    val handler = Handler(Looper.getMainLooper())
    open val unitId: String
        get() = ""
    /**
     * Set by the first outcome, either load or error. Later outcomes never reach the listener, so
     * it fires at most once per instance.
     */
    var adLoaded = false
    var adResult: Any? = null

    /**
     * Constructor
     *
     * @param format:   formato del anuncio.
     * @param position: nombre de la posición donde se mostrará el anuncio.
     * @param ids: Ids de anuncios.
     */
    constructor(format: AdFormat, position: String, ids: HashMap<String, String>) {
        adFormat = format
        this.position = position
        this.ids = ids
    }

    /**
     * Constructor
     *
     * @param format:   formato del anuncio.
     * @param position: nombre de la posición donde se mostrará el anuncio.
     * @param adUnitId: Id del anuncio.
     */
    constructor(format: AdFormat, position: String, adUnitId: String) {
        adFormat = format
        this.position = position
        // The single id is stored under "am", the same key AdManager uses for the AdMob provider.
        ids = hashMapOf(Pair("am", adUnitId))
    }

    private fun logLoaded(network: String) {
        AdLogger.logAd("AD_LOADED  ", network, adFormat, position, unitId)
    }

    private fun logLoadError(network: String, error: AdError) {
        AdLogger.logAd("AD_LOAD_ERR", error.toString() + " - " + network, adFormat, position, unitId)
    }

    fun onLoadError(network: String, listener: LoadCallback?, error: AdError) {
        // After an error, a later onLoaded still stores its result but does not notify.
        if (adLoaded) return
        adLoaded = true
        logLoadError(network, error)
        if (listener != null) listener.onFailure(error)
    }

    fun onLoaded(network: String, result: Any, listener: LoadCallback?) {
        // Stored before the guard, so a late or repeated load still replaces adResult.
        adResult = result
        if (adLoaded) return
        adLoaded = true
        logLoaded(network)
        if (listener != null) listener.onSuccess()
    }

    override fun toString(): String {
        // For example "BANNER       \t [home] \t [am=x]".
        return formatName(adFormat) + " \t [" +
                position + "] \t " +
                ids.entries
    }

    enum class AdFormat {
        APP_OPEN,
        INTERSTITIAL,
        BANNER,
        BANNER_FULL,
        BANNER_LARGE,
        NATIVE,
        REWARDED
    }

    /**
     * Formatea el nombre del formato.
     *
     *
     * @param format: formato del anuncio.
     */
    fun formatName(format: AdFormat): String {
        // Names are padded to 12 characters so log columns align.
        return when (format) {
            AdFormat.APP_OPEN -> "APP_OPEN    "
            AdFormat.INTERSTITIAL -> "INTERSTITIAL"
            AdFormat.BANNER -> "BANNER      "
            AdFormat.BANNER_FULL -> "BANNER_FULL "
            AdFormat.BANNER_LARGE -> "BANNER_LARGE"
            AdFormat.NATIVE -> "NATIVE      "
            AdFormat.REWARDED -> "REWARDED    "
        }
    }
}
