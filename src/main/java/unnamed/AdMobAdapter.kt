/*
 * Loads and shows AdMob ads of one AdFormat for one position, keeping the loaded SDK object in the
 * inherited adResult. loadAd clears the previous result, arms a timeout on handler, then starts
 * the SDK load for the format. Each success callback hands the ad object to onLoaded, and each
 * failure reports loadFailedError through onLoadError. show needs a finished load: with no
 * adResult it only starts a load, and otherwise it displays the ad by format, tracks an impression
 * and starts the next load. Native ads are bound into an inflated layout by populateNativeAdView
 * before they are added to the container.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.HashMap

import com.telsano.textart.R

import unnamed.AdModel.AdFormat

/**
 * format, position and ids go to AdModel; ids is read under the key "am" for the unit id used when
 * AppConfig.isReady is false.
 */
class AdMobAdapter(format: AdFormat, position: String, ids: HashMap<String, String>) :
    AdModel(format, position, ids) {
    /**
     * When AppConfig.isReady is true, each format maps to a fixed unit id, and all three banner
     * sizes share one id; otherwise the id is the "am" entry of ids, and an empty string when that
     * key is absent. The getter runs on every read, so a change to AppConfig.isReady between load
     * and show changes the id that is logged and tracked.
     */
    override val unitId: String
        get() = if (AppConfig.isReady) {
            when (adFormat) {
                AdFormat.APP_OPEN -> "ca-app-pub-3940256099942544/3419835294"
                AdFormat.INTERSTITIAL -> "ca-app-pub-3940256099942544/1033173712"
                AdFormat.BANNER -> "ca-app-pub-3940256099942544/6300978111"
                AdFormat.BANNER_LARGE -> "ca-app-pub-3940256099942544/6300978111"
                AdFormat.BANNER_FULL -> "ca-app-pub-3940256099942544/6300978111"
                AdFormat.NATIVE -> "ca-app-pub-3940256099942544/2247696110"
                AdFormat.REWARDED -> "ca-app-pub-3940256099942544/5224354917"
            }
        } else {
            ids["am"].orEmpty()
        }

    /**
     * Starts a fresh load, and callback, if given, hears the outcome through onLoaded or
     * onLoadError. show calls this without a callback, so the loads it starts report to no caller.
     */
    fun loadAd(activity: Activity, adRequest: AdRequest, callback: AdController.LoadCallback? = null) {
        // The request is tracked before anything else, so every call counts as one request even if
        // it later fails or times out.
        EventTracker.instance.trackAdRequest(adFormat.toString(), "am", position, unitId)
        AdLogger.logAd("AD_LOADING ", "AD_MOB", adFormat, position, unitId)
        // Clearing adResult first drops the previously loaded ad, and show falls back to loading
        // until this load succeeds.
        adResult = null
        adLoaded = false
        // Drops everything queued on handler, including an earlier load's timeout, so only this
        // load's timeout stays pending. Example: two quick loadAd calls leave only the second
        // call's timeout queued.
        handler.removeCallbacksAndMessages(null)
        // After AppConfig.timeout milliseconds the load is reported as a timeout through
        // onLoadError, unless the callback has been removed from handler by then.
        handler.postDelayed({
            onLoadError("AD_MOB", callback, AdErrors.timeoutError())
        }, AppConfig.timeout)

        when (adFormat) {
            AdFormat.APP_OPEN -> {
                // App-open ads are requested in portrait orientation only.
                AppOpenAd.load(
                    activity,
                    unitId,
                    adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            onLoaded("AD_MOB", ad, callback)
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            // The SDK's LoadAdError is not passed on, so every network failure for
                            // every format becomes the same loadFailedError.
                            onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                        }
                    }
                )
            }

            AdFormat.INTERSTITIAL -> {
                InterstitialAd.load(
                    activity,
                    unitId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                        }

                        override fun onAdLoaded(ad: InterstitialAd) {
                            onLoaded("AD_MOB", ad, callback)
                        }
                    }
                )
            }

            // The three banner branches differ only in AdSize: BANNER, LARGE_BANNER or
            // FULL_BANNER. The AdView itself is the object handed to onLoaded, so show can attach
            // it to a container directly.
            AdFormat.BANNER -> {
                val adView = AdView(activity)
                adView.setAdSize(AdSize.BANNER)
                adView.setAdUnitId(unitId)
                adView.loadAd(adRequest)
                adView.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        onLoaded("AD_MOB", adView, callback)
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                    }
                })
            }

            AdFormat.BANNER_LARGE -> {
                val adView = AdView(activity)
                adView.setAdSize(AdSize.LARGE_BANNER)
                adView.setAdUnitId(unitId)
                adView.loadAd(adRequest)
                adView.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        onLoaded("AD_MOB", adView, callback)
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                    }
                })
            }

            AdFormat.BANNER_FULL -> {
                val adView = AdView(activity)
                adView.setAdSize(AdSize.FULL_BANNER)
                adView.setAdUnitId(unitId)
                adView.loadAd(adRequest)
                adView.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        onLoaded("AD_MOB", adView, callback)
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                    }
                })
            }

            AdFormat.NATIVE -> {
                // The native ad arrives through forNativeAd rather than a load callback, and
                // failures come through the AdListener. Default NativeAdOptions are used.
                val adLoader = AdLoader.Builder(activity, unitId)
                    .forNativeAd { nativeAd: NativeAd ->
                        onLoaded("AD_MOB", nativeAd, callback)
                    }
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .build()
                    )
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                        }
                    })
                    .build()
                // This load uses a newly built AdRequest, not the adRequest argument.
                adLoader.loadAd(
                    AdRequest.Builder().build()
                )
            }

            // The RewardedAd object is handed to onLoaded, and show later casts adResult back to
            // it.
            AdFormat.REWARDED -> {
                RewardedAd.load(
                    activity,
                    unitId,
                    adRequest,
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            onLoaded("AD_MOB", ad, callback)
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            onLoadError("AD_MOB", callback, AdErrors.loadFailedError())
                        }
                    }
                )
            }
        }
    }

    /**
     * Displays the ad from the last finished load, either over activity or inside container,
     * depending on format. adRequest is used only for the loads this method starts.
     */
    fun show(
        activity: Activity,
        adRequest: AdRequest,
        container: ViewGroup?,
        visibilityListener: AdManager.VisibilityListener?
    ) {
        AdLogger.logAd("AD_SHOWING ", "AD_MOB", adFormat, position, unitId)
        // With nothing loaded, this call starts a load without a callback and returns, so nothing
        // is shown or tracked.
        if (adResult == null) {
            loadAd(
                activity,
                adRequest
            )
            return
        }
        when (adFormat) {
            AdFormat.APP_OPEN -> {
                // The cast relies on adResult holding the object type this format's load produced;
                // any other type throws ClassCastException here.
                val ad = adResult as AppOpenAd
                ad.show(activity)
                EventTracker.instance.trackImpression(adFormat.toString(), "am", position, unitId)
            }

            AdFormat.INTERSTITIAL -> {
                val ad = adResult as InterstitialAd
                ad.show(activity)
                EventTracker.instance.trackImpression(adFormat.toString(), "am", position, unitId)
            }

            AdFormat.BANNER -> {
                // Without a container the banner is not shown and no impression is tracked, but
                // the reload at the end still runs. Any exception inside the try, a failed cast
                // included, is swallowed and skips the impression.
                if (container != null) {
                    try {
                        val params = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Clearing the container first leaves only this ad view in it. The view is
                        // inserted at index 0, at full width and wrapped height.
                        container.removeAllViews()
                        container.addView(adResult as AdView, 0, params)
                        EventTracker.instance.trackImpression(
                            adFormat.toString(),
                            "am",
                            position,
                            unitId
                        )
                    } catch (ignore: Exception) {
                    }
                }
            }

            // Same steps as the BANNER branch, applied to the AdView built with FULL_BANNER size.
            AdFormat.BANNER_FULL -> {
                if (container != null) {
                    try {
                        val params = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        container.removeAllViews()
                        container.addView(adResult as AdView, 0, params)
                        EventTracker.instance.trackImpression(
                            adFormat.toString(),
                            "am",
                            position,
                            unitId
                        )
                    } catch (ignore: Exception) {
                    }
                }
            }

            // Same steps as the BANNER branch, applied to the AdView built with LARGE_BANNER size.
            AdFormat.BANNER_LARGE -> {
                if (container != null) {
                    try {
                        val params = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        container.removeAllViews()
                        container.addView(adResult as AdView, 0, params)
                        EventTracker.instance.trackImpression(
                            adFormat.toString(),
                            "am",
                            position,
                            unitId
                        )
                    } catch (ignore: Exception) {
                    }
                }
            }

            AdFormat.NATIVE -> {
                if (container != null) {
                    val ad = adResult as NativeAd
                    // A new NativeAdView is inflated with no parent on every show. The layout
                    // params are supplied when it is added to the container below.
                    val adView =
                        activity.layoutInflater.inflate(R.layout.layout_native_admob, null) as NativeAdView
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Assets are bound before the view is attached. This branch has no try, so a
                    // failed cast here propagates to the caller.
                    populateNativeAdView(ad, adView)
                    container.removeAllViews()
                    container.addView(adView, params)
                    EventTracker.instance.trackImpression(
                        adFormat.toString(),
                        "am",
                        position,
                        unitId
                    )
                }
            }

            AdFormat.REWARDED -> {
                // Rewarded ads are shown only when a visibilityListener is given. The lambda is
                // the SDK's reward listener, so onVisibilityChanged(true) fires when the user
                // earns the reward, not when the ad opens.
                if (visibilityListener != null) {
                    val rewardedAd = adResult as RewardedAd
                    rewardedAd.show(activity) { visibilityListener.onVisibilityChanged(true) }
                    EventTracker.instance.trackImpression(adFormat.toString(), "am", position, unitId)
                }
            }
        }
        // Every path past the null check ends here, including those that showed nothing. The new
        // load clears adResult at once, so the ad just shown is not reused by this adapter.
        loadAd(
            activity,
            adRequest
        )
    }

    /**
     * Links the inflated layout's child views to adView by id, then fills them from nativeAd. The
     * headline is cast and set without a null check, while every other asset is optional.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        // Media content is handed to the MediaView only when the ad has some.
        nativeAd.mediaContent?.let { adView.mediaView?.mediaContent = it }

        // Optional assets are filled in only when present; a missing one's view is hidden.
        if (nativeAd.body == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
            // between ads that have this asset and ads that lack it.
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        // The drawable is set before the view is made visible; a non-null icon with a null
        // drawable leaves the image empty.
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // Registers the native ad with the populated view.
        adView.setNativeAd(nativeAd)
    }
}
