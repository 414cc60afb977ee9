/*
 * A HandlerThread that posts work to its own looper; initHandler must run after start(), and any
 * runnable posted before then is silently dropped by the null-safe call.
 */
package com.ironsource.environment.threading

import android.os.Handler
import android.os.HandlerThread

class BackgroundThread(name: String) : HandlerThread(name) {
  private var handler: Handler? = null

  fun initHandler() {
    handler = Handler(looper)
  }

  fun postDelayed(runnable: Runnable, delayMillis: Long) {
    handler?.postDelayed(runnable, delayMillis)
  }
}
