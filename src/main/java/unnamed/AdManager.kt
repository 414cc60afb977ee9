/*
 * Initializes the ad networks, loads ads for named positions by trying the networks one after
 * another, and shows each loaded ad through the network that filled it. initAds must run first: it
 * starts the config fetch, initializes the network list and creates one PositionLoaded per
 * position of the given AdConfig class. loadedPositions links each position to the network type
 * that loaded it; isPositionLoaded and the show paths read it. The lifecycle callbacks write
 * currentActivity, while handler and loadingProgress are shared with ProgressRunnable for the
 * loading screen.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.telsano.textart.R
import unnamed.AdController.LoadCallback
import unnamed.AdController.NetworkType
import unnamed.AdErrors.AdError

object AdManager {
    /**
     * Created lazily on the main looper by showLoadingAd; ProgressRunnable reposts itself through
     * it.
     */
    var handler: Handler? = null
        private set
    var currentActivity: Activity? = null
    private val loadedPositions = ArrayList<PositionLoaded>()
    /**
     * Simulated elapsed loading time, reset to 0 for each loading screen and advanced by 10 on
     * each ProgressRunnable tick.
     */
    var loadingProgress: Long = 0

    /**
     * The default order is AdMob, then IronSource. Both keys must exist in providersByNetwork when
     * this object is first touched, or the !! throws. This list order is the fallback order
     * loadNetwork uses.
     */
    private val adNetworks: ArrayList<AdController> = arrayListOf(
        JsonConfigStore.providersByNetwork["am"]!!, JsonConfigStore.providersByNetwork["ir"]!!
    )

    /**
     * Registra los callbacks del ciclo de vida para el anuncio de apertura.
     */
    fun registerAppOpenCallbacks(positionOpenApp: String) {
        (AppConfig.appContext as Application)
            .registerActivityLifecycleCallbacks(AdLifecycleCallbacks(positionOpenApp))
    }

    /**
     * Inicializa anuncios para la configuración proporcionada.
     */
    fun initAds(configClazz: Class<out AdConfig>) {
        fetchConfig()
        initNetworks(configClazz)
        loadAdModels(configClazz)
    }

    // -----------------------------------------------------------
    // INICIALIZACIÓN Y CONFIGURACIÓN
    // -----------------------------------------------------------
    private fun loadAdModels(configClazz: Class<out AdConfig>) {
        // The class needs a no-argument constructor for newInstance. Only positions listed here
        // can ever be marked loaded, because setPositionType ignores names it does not find.
        val adModels = configClazz.newInstance().adModels
        for (adModel in adModels) {
            loadedPositions.add(PositionLoaded(adModel.position))
        }
    }

    private fun fetchConfig() {
        ConfigLoader.fetchConfig(AppConfig.packageName, object : ConfigLoader.ConfigCallback {
            override fun onConfigLoaded(jsonData: String) {
                JsonConfigStore.saveJsonData(jsonData)
                for (adModel in JsonConfigStore.getAdUnits()) {
                    AdLogger.logRestApi("onResponse", adModel)
                }
            }

            override fun onConfigError(error: String) {
                AdLogger.logRestApi("onError", error)
            }
        })
    }

    private fun initNetworks(configClazz: Class<out AdConfig>) {
        // Providers from the stored config replace the defaults wholesale, but only when at least
        // one exists. Each network in the resulting list is then initialized with the config
        // class.
        if (JsonConfigStore.getProviders().isNotEmpty()) {
            adNetworks.clear()
            adNetworks.addAll(JsonConfigStore.getProviders())
        }
        for (network in adNetworks) {
            network.initialize(configClazz)
        }
    }

    // -----------------------------------------------------------
    // API pública
    // -----------------------------------------------------------
    /**
     * Carga el anuncio de la posición indicada.
     */
    fun loadAd(activity: Activity?, position: String, listener: AdCallback?) {
        if (activity == null) return
        if (!NetworkChecker.isConnected()) {
            AdLogger.logAd("AD_LOAD_ERR", "No Internet")
            if (listener != null) listener.onAdFailed(AdErrors.noInternetError())
            return
        }
        // When isVerbose is false, ads load regardless of purchase. When it is true, a purchase
        // makes the call fail with purchasedError instead.
        if (!AppConfig.isVerbose) {
            loadNetwork(0, activity, position, listener)
        } else {
            if (!Billing.isPurchased) {
                loadNetwork(0, activity, position, listener)
            } else {
                if (listener != null) listener.onAdFailed(AdErrors.purchasedError())
            }
        }
    }

    /**
     * Verifica si la posición está cargada.
     */
    fun isPositionLoaded(position: String): Boolean {
        return getPositionType(position) != NetworkType.None
    }

    fun showAdInContainer(
        activity: Activity?, position: String, adContainer: ViewGroup? = null,
        showListener: VisibilityListener? = null
    ) {
        if (activity == null) return
        if (!AppConfig.isVerbose) {
            showAdForPosition(activity, position, adContainer, showListener)
        } else {
            if (!Billing.isPurchased) {
                showAdForPosition(activity, position, adContainer, showListener)
            }
        }
    }

    private fun showAdForPosition(
        activity: Activity, position: String, adContainer: ViewGroup?,
        showListener: VisibilityListener?
    ) {
        // Positions with type None, including names not in loadedPositions, show nothing.
        when (getPositionType(position)) {
            NetworkType.Admob -> showAdmob(activity, position, adContainer, showListener)
            NetworkType.IronSource -> showIronSource(activity, position, adContainer)
            else -> {}
        }
    }

    private fun loadNetwork(
        index: Int, activity: Activity, position: String, listener: AdCallback?
    ) {
        // Once a position has a network type, it counts as loaded and the listener is told so
        // without a new request; nothing in this object resets the type to None.
        if (isPositionLoaded(position)) {
            listener?.onAdLoaded()
            return
        }

        adNetworks[index].load(activity, position, object : LoadCallback() {
            override fun onSuccess() {
                // A provider that is neither AdMob nor IronSource maps to None, so its success
                // leaves the position unloaded.
                setPositionType(position, getNetworkTypeOf(adNetworks[index]))
                listener?.onAdLoaded()
            }

            override fun onFailure(error: AdError) {
                // True when index is the last network. With two networks, a failure at index 0
                // retries at 1, and a failure at 1 (2 > 1) reports that last error to the
                // listener.
                if (index + 1 > adNetworks.size - 1) {
                    listener?.onAdFailed(error)
                } else {
                    loadNetwork(index + 1, activity, position, listener)
                }
            }
        })
    }

    // -----------------------------------------------------------
    // MEDIACIÓN Y LÓGICA DE REDES
    // -----------------------------------------------------------
    private fun getNetworkTypeOf(adNetwork: AdController): NetworkType {
        if (adNetwork is AdMobProvider) return NetworkType.Admob
        if (adNetwork is IronSourceProvider) return NetworkType.IronSource
        return NetworkType.None
    }

    private fun showAdmob(
        activity: Activity, position: String, adContainer: ViewGroup?,
        showListener: VisibilityListener?
    ) {
        for (adNetwork in adNetworks) {
            if (adNetwork is AdMobProvider) {
                adNetwork.show(activity, position, adContainer, showListener)
                break
            }
        }
    }

    private fun showIronSource(activity: Activity, position: String, adContainer: ViewGroup?) {
        for (adNetwork in adNetworks) {
            if (adNetwork is IronSourceProvider) {
                // The visibility listener is not passed on for IronSource, so callers get no
                // visibility calls from this path.
                adNetwork.show(activity, position, adContainer, null)
                break
            }
        }
    }

    private fun setPositionType(name: String, type: NetworkType) {
        for (positionLoaded in loadedPositions) {
            if (positionLoaded.position == name) {
                positionLoaded.type = type
                break
            }
        }
    }

    private fun getPositionType(name: String): NetworkType {
        for (positionLoaded in loadedPositions) {
            if (positionLoaded.position == name) {
                return positionLoaded.type
            }
        }
        return NetworkType.None
    }

    /**
     * Both showAdAt and showAdAtPosition forward to showAdInContainer with no container or
     * listener.
     */
    fun showAdAt(activity: Activity?, position: String) {
        if (activity == null) return
        showAdInContainer(activity, position)
    }

    fun showAdAtPosition(activity: Activity?, position: String) {
        if (activity == null) return
        showAdInContainer(activity, position)
    }

    fun showLoadingAd(activity: Activity?, container: ViewGroup?, color: Int) {
        if (activity == null) return
        if (container == null) return
        if (handler == null) handler = Handler(Looper.getMainLooper())
        val inflater = activity.layoutInflater
        @SuppressLint("InflateParams") val view =
            inflater.inflate(R.layout.layout_loading_ad, null) as ConstraintLayout
        val progressBar = view.findViewById<ProgressBar>(R.id.pgb_loading)
        val textView = view.findViewById<TextView>(R.id.txt_loading)

        // Progress is kept on a 0..1000 scale, so the bar moves in finer steps than the
        // whole-percent label.
        progressBar.max = 1000
        textView.setTextColor(color)
        val progressBackground = progressBar.background
        if (progressBackground is GradientDrawable) {
            // The track uses the same color at alpha 20 of 255, a faint version of the tint.
            progressBackground.setColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 20)))
        }
        val progressDrawable = progressBar.progressDrawable
        if (progressDrawable is RotateDrawable) progressDrawable.setTint(color)
        // Anything already in the container is removed before the loading view is added to fill
        // it.
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The counter is shared, so it is reset right before the first tick is posted; the
        // runnable stops once the counter reaches AppConfig.timeout.
        loadingProgress = 0
        handler?.post(ProgressRunnable(progressBar, textView))
    }

    data class PositionLoaded(val position: String, var type: NetworkType = NetworkType.None)

    /**
     * The methods are open no-ops, so callers override only the events they need.
     */
    abstract class AdCallback {
        open fun onAdLoaded() {}
        open fun onAdFailed(error: AdError) {}
    }

    abstract class VisibilityListener {
        open fun onVisibilityChanged(isVisible: Boolean) {}
    }
}
