// Stand-in for the IronSource SDK (not served here): the version of this stand-in.
package com.ironsource.sdk.utils

object SDKUtils {
  private const val VERSION = "1.0-standin"

  @JvmStatic
  fun getSDKVersion(): String = VERSION
}
