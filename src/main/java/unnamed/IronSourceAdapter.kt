/*
 * Loads and shows IronSource ads of one AdFormat for one position through the SDK's static
 * IronSource calls. loadAd clears the inherited adResult, arms a timeout on handler, initializes
 * the SDK for the format's ad unit with unitId as the app key, sets a listener and starts the
 * load. Listener success and failure are routed to onLoaded and onLoadError. For interstitial and
 * rewarded, onLoaded receives a fixed event string, while banners pass the banner layout that show
 * later attaches. App-open and native fail at once with noAdError, and show does nothing for them.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

import java.util.HashMap

import unnamed.AdModel.AdFormat

class IronSourceAdapter(format: AdFormat, position: String, ids: HashMap<String, String>) :
    AdModel(format, position, ids) {
    /**
     * Passed to onLoaded for interstitial and rewarded loads, whose ads are held and shown by the
     * SDK itself rather than through an object.
     */
    private val loadedEvent = "IronSource_AD_LOADED"

    /**
     * When AppConfig.isReady is true, this is a fixed key; otherwise it is the "ir" entry of ids,
     * and an empty string when that key is absent. It is the app key passed to IronSource.init.
     */
    override val unitId: String
        get() = if (AppConfig.isReady) {
            "YOUR_IRONSOURCE_APP_KEY"
        } else {
            ids["ir"].orEmpty()
        }

    /**
     * Starts a load for adFormat, and callback hears the result through onLoaded or onLoadError.
     * The SDK is initialized again on each call for the ad unit this format needs.
     */
    fun loadAd(activity: Activity, callback: AdController.LoadCallback?) {
        EventTracker.instance.trackAdRequest(adFormat.toString(), "ir", position, unitId)
        AdLogger.logAd("AD_LOADING ", "IRON_SOURCE", adFormat, position, unitId)
        adResult = null
        adLoaded = false
        // Drops anything pending on handler, such as an earlier load's timeout, before this load's
        // own timeout is posted.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            onLoadError("IRON_SOURCE", callback, AdErrors.timeoutError())
        }, AppConfig.timeout)

        when (adFormat) {
            // App-open is not supported here: the load fails immediately with noAdError, after the
            // timeout above has already been posted.
            AdFormat.APP_OPEN -> {
                onLoadError("IRON_SOURCE", callback, AdErrors.noAdError())
            }

            AdFormat.INTERSTITIAL -> {
                IronSource.init(activity, unitId, IronSource.AD_UNIT.INTERSTITIAL)
                // Setting the listener on every load replaces the previous one. Only the ready and
                // load-failed events drive the load result, and the other events are ignored.
                IronSource.setInterstitialListener(object : InterstitialListener {
                    override fun onInterstitialAdReady() {
                        onLoaded("IRON_SOURCE", loadedEvent, callback)
                    }


                    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
                        onLoadError("IRON_SOURCE", callback, AdErrors.loadFailedError())
                    }

                    override fun onInterstitialAdOpened() {
                    }

                    override fun onInterstitialAdShowSucceeded() {
                    }

                    override fun onInterstitialAdShowFailed(error: IronSourceError) {
                    }

                    override fun onInterstitialAdClicked() {
                    }

                    override fun onInterstitialAdClosed() {
                    }
                })

                IronSource.loadInterstitial()
            }

            AdFormat.BANNER, AdFormat.BANNER_LARGE, AdFormat.BANNER_FULL -> {
                // Maps BANNER to BANNER, BANNER_LARGE to LARGE and BANNER_FULL to SMART. The else
                // branch cannot be reached, because the outer branch admits only these three
                // formats.
                val adSize = when (adFormat) {
                    AdFormat.BANNER -> ISBannerSize.BANNER
                    AdFormat.BANNER_LARGE -> ISBannerSize.LARGE
                    AdFormat.BANNER_FULL -> ISBannerSize.SMART
                    else -> ISBannerSize.BANNER
                }

                IronSource.init(activity, unitId, IronSource.AD_UNIT.BANNER)
                // The size is marked adaptive before the banner layout is created from it.
                adSize.setAdaptive(true)
                val bannerLayout = IronSource.createBanner(activity, adSize)
                bannerLayout.setBannerListener(object : BannerListener {

                    override fun onBannerAdLoaded() {
                        // The banner layout itself is the loaded object, and show adds it to the
                        // container.
                        onLoaded("IRON_SOURCE", bannerLayout, callback)
                    }

                    override fun onBannerAdLoadFailed(error: IronSourceError) {
                        onLoadError("IRON_SOURCE", callback, AdErrors.loadFailedError())
                    }

                    override fun onBannerAdClicked() {
                    }

                    override fun onBannerAdScreenPresented() {
                    }

                    override fun onBannerAdScreenDismissed() {
                    }

                    override fun onBannerAdLeftApplication() {
                    }
                })

                // The load starts only after the listener is attached, so this load's events reach
                // it.
                IronSource.loadBanner(bannerLayout)
            }

            AdFormat.NATIVE -> {
                // Native is not supported here and fails at once with noAdError, as app-open does.
                onLoadError("IRON_SOURCE", callback, AdErrors.noAdError())
            }

            AdFormat.REWARDED -> {
                IronSource.init(activity, unitId, IronSource.AD_UNIT.REWARDED_VIDEO)
                IronSource.shouldTrackNetworkState(activity, true)
                IronSource.setRewardedVideoListener(object : RewardedVideoListener {
                    override fun onRewardedVideoAdOpened() {
                    }

                    override fun onRewardedVideoAdClosed() {
                    }

                    // Availability drives the load result: true reports success and false reports
                    // a load failure. The callback can fire on every change, and each firing
                    // reaches onLoaded or onLoadError.
                    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                        if (available) {
                            onLoaded("IRON_SOURCE", loadedEvent, callback)
                        } else {
                            onLoadError(
                                "IRON_SOURCE",
                                callback,
                                AdErrors.loadFailedError()
                            )
                        }
                    }

                    override fun onRewardedVideoAdStarted() {
                    }

                    override fun onRewardedVideoAdEnded() {
                    }

                    override fun onRewardedVideoAdRewarded(placement: Placement?) {
                    }

                    override fun onRewardedVideoAdShowFailed(error: IronSourceError) {
                    }

                    override fun onRewardedVideoAdClicked(placement: Placement?) {
                    }
                })

                IronSource.loadRewardedVideo()
            }
        }
    }

    /**
     * Displays the ad for adFormat and does nothing for app-open and native. Unlike
     * AdMobAdapter.show, it starts no new load afterward.
     */
    fun show(activity: Activity, container: ViewGroup? = null, visibilityListener: AdManager.VisibilityListener? = null) {
        AdLogger.logAd("AD_SHOWING ", "IRON_SOURCE", adFormat, position, unitId)
        when (adFormat) {
            AdFormat.APP_OPEN -> {
            }

            AdFormat.INTERSTITIAL -> {
                // The SDK shows the interstitial it holds. The impression is tracked right after
                // the call, and adResult is not checked first.
                IronSource.showInterstitial()
                EventTracker.instance.trackImpression(adFormat.toString(), "ir", position, unitId)
            }

            AdFormat.BANNER, AdFormat.BANNER_LARGE, AdFormat.BANNER_FULL -> {
                // With no container, or no banner layout from a completed load, nothing is shown
                // or tracked.
                container?.takeIf { adResult is IronSourceBannerLayout }?.let {
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.removeAllViews()
                    it.addView(adResult as IronSourceBannerLayout, 0, params)
                    EventTracker.instance.trackImpression(
                        adFormat.toString(),
                        "ir",
                        position,
                        unitId
                    )
                }
            }

            AdFormat.NATIVE -> {
            }

            AdFormat.REWARDED -> {
                // The SDK shows the rewarded video it holds. visibilityListener is not used, and
                // the impression is tracked right after the call.
                IronSource.showRewardedVideo()
                EventTracker.instance.trackImpression(adFormat.toString(), "ir", position, unitId)
            }
        }
    }
}
