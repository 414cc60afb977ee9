// Stand-in for the IronSource SDK (not served here): the banner sizes the app asks for.
package com.ironsource.mediationsdk

class ISBannerSize private constructor(val description: String) {
  private var adaptive = false

  fun setAdaptive(adaptive: Boolean) {
    this.adaptive = adaptive
  }

  companion object {
    @JvmField val BANNER = ISBannerSize("BANNER")
    @JvmField val LARGE = ISBannerSize("LARGE")
    @JvmField val SMART = ISBannerSize("SMART")
  }
}
