// Stand-in for the IronSource SDK (not served here): a plain, empty banner view.
package com.ironsource.mediationsdk

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLayout(activity: Activity, val size: ISBannerSize) : FrameLayout(activity) {
  internal var listener: BannerListener? = null

  fun setBannerListener(listener: BannerListener) {
    this.listener = listener
  }
}
