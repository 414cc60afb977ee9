// Stand-in for the IronSource SDK (not served here): holds the client-side callbacks setting.
package com.ironsource.adapters.supersonicads

class SupersonicConfig private constructor() {
  private var clientSideCallbacks = false

  fun setClientSideCallbacks(enabled: Boolean) {
    clientSideCallbacks = enabled
  }

  companion object {
    private val config = SupersonicConfig()

    @JvmStatic
    fun getConfigObj(): SupersonicConfig = config
  }
}
