// Stand-in for the IronSource SDK (not served here): banner callbacks.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.logger.IronSourceError

interface BannerListener {
  fun onBannerAdLoaded()
  fun onBannerAdLoadFailed(error: IronSourceError)
  fun onBannerAdClicked()
  fun onBannerAdScreenPresented()
  fun onBannerAdScreenDismissed()
  fun onBannerAdLeftApplication()
}
