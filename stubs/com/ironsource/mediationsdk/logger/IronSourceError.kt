// Stand-in for the IronSource SDK (not served here): the error passed to failure callbacks.
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String) {
  override fun toString() = "$errorCode: $errorMessage"
}
