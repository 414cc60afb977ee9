// Stand-in for the IronSource SDK (not served here): loads answer later on the main looper and
// succeed only after init was given a non-empty app key; a shown interstitial or rewarded video
// opens the blank IronSourceAdActivity from the activity last given to init.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import java.util.UUID

/**
 * Neither show ever reports a close, an end or a reward, so no reward is granted here, unlike the
 * SDK, which calls onRewardedVideoAdRewarded once a video has been watched.
 */
object IronSource {
  enum class AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

  private val mainHandler = Handler(Looper.getMainLooper())
  private var activity: Activity? = null
  private var appKey = ""
  private var interstitialListener: InterstitialListener? = null
  private var rewardedVideoListener: RewardedVideoListener? = null
  private var interstitialReady = false
  private var rewardedVideoReady = false

  @JvmStatic
  fun init(activity: Activity, appKey: String, adUnit: AD_UNIT) {
    this.activity = activity
    this.appKey = appKey
    GlobalDataReader.setData("appKey", appKey)
    GlobalDataReader.setData("asid", getAdvertiserId(activity))
  }

  /** An id made once per install and kept in the app's preferences. */
  @JvmStatic
  fun getAdvertiserId(context: Context): String {
    // Unlike the SDK, which answers the device's advertising id, this gives a random UUID made on
    // the first call.
    val prefs = context.getSharedPreferences("ironsource_standin", Context.MODE_PRIVATE)
    return prefs.getString("advertiser_id", null) ?: UUID.randomUUID().toString().also {
      prefs.edit().putString("advertiser_id", it).apply()
    }
  }

  @JvmStatic
  fun setUserId(userId: String) {
    GlobalDataReader.setData("userId", userId)
  }

  /**
   * Ignores both arguments, whereas the SDK uses this to follow connectivity changes.
   */
  @JvmStatic
  fun shouldTrackNetworkState(context: Context, track: Boolean) {
  }

  @JvmStatic
  fun setInterstitialListener(listener: InterstitialListener) {
    interstitialListener = listener
  }

  @JvmStatic
  fun loadInterstitial() {
    mainHandler.post {
      interstitialReady = appKey.isNotEmpty()
      if (interstitialReady) {
        interstitialListener?.onInterstitialAdReady()
      } else {
        interstitialListener?.onInterstitialAdLoadFailed(noAppKeyError())
      }
    }
  }

  @JvmStatic
  fun showInterstitial() {
    if (!interstitialReady) {
      interstitialListener?.onInterstitialAdShowFailed(IronSourceError(509, "No interstitial loaded"))
      return
    }
    interstitialReady = false
    openAdScreen()
    interstitialListener?.onInterstitialAdOpened()
    interstitialListener?.onInterstitialAdShowSucceeded()
  }

  @JvmStatic
  fun setRewardedVideoListener(listener: RewardedVideoListener) {
    rewardedVideoListener = listener
  }

  @JvmStatic
  fun loadRewardedVideo() {
    mainHandler.post {
      rewardedVideoReady = appKey.isNotEmpty()
      rewardedVideoListener?.onRewardedVideoAvailabilityChanged(rewardedVideoReady)
    }
  }

  @JvmStatic
  fun showRewardedVideo() {
    if (!rewardedVideoReady) {
      rewardedVideoListener?.onRewardedVideoAdShowFailed(IronSourceError(509, "No rewarded video loaded"))
      return
    }
    rewardedVideoReady = false
    openAdScreen()
    rewardedVideoListener?.onRewardedVideoAdOpened()
    rewardedVideoListener?.onRewardedVideoAdStarted()
  }

  @JvmStatic
  fun createBanner(activity: Activity, size: ISBannerSize): IronSourceBannerLayout =
      IronSourceBannerLayout(activity, size)

  @JvmStatic
  fun loadBanner(banner: IronSourceBannerLayout) {
    mainHandler.post {
      if (appKey.isNotEmpty()) {
        banner.listener?.onBannerAdLoaded()
      } else {
        banner.listener?.onBannerAdLoadFailed(noAppKeyError())
      }
    }
  }

  private fun noAppKeyError() = IronSourceError(508, "init was given no app key")

  private fun openAdScreen() {
    activity?.let { it.startActivity(Intent(it, IronSourceAdActivity::class.java)) }
  }
}
