/*
 * Gathers three version strings in one place: the SDK version from SDKUtils, the OMID library
 * version constant, and a fixed protocol version.
 */
package com.ironsource.sdkinfo

import com.ironsource.sdk.omid.constants.OmidConstants
import com.ironsource.sdk.utils.SDKUtils

object SdkVersions {
  @JvmStatic
  fun getSdkVersion(): String {
    return SDKUtils.getSDKVersion()
  }

  @JvmStatic
  fun getOmidVersion(): String {
    return OmidConstants.OMID_LIB_VERSION
  }

  @JvmStatic
  fun getProtocolVersion(): String {
    return "7"
  }
}
