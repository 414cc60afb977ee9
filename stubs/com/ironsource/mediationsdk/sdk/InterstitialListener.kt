// Stand-in for the IronSource SDK (not served here): interstitial callbacks.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.logger.IronSourceError

interface InterstitialListener {
  fun onInterstitialAdReady()
  fun onInterstitialAdLoadFailed(error: IronSourceError)
  fun onInterstitialAdOpened()
  fun onInterstitialAdShowSucceeded()
  fun onInterstitialAdShowFailed(error: IronSourceError)
  fun onInterstitialAdClicked()
  fun onInterstitialAdClosed()
}
