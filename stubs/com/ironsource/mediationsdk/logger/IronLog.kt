// Stand-in for the IronSource SDK (not served here): logs to the Android log.
package com.ironsource.mediationsdk.logger

import android.util.Log

enum class IronLog {
  API;

  fun error(message: String) {
    Log.e("IronSource$name", message)
  }
}
