// Stand-in for the IronSource SDK (not served here): no OMID library is bundled with this stand-in.
package com.ironsource.sdk.omid.constants

object OmidConstants {
  const val OMID_LIB_VERSION = "none"
}
