/*
 * Gives the ad player three queues: a background HandlerThread, a separate HandlerThread for
 * publisher callbacks, and the main thread. Both threads start and get their handlers when the
 * object is first used, so later posts reach a live handler.
 */
package com.ironsource.environment.threading

import android.os.Handler
import android.os.Looper

object AdPlayerExecutors {
  /**
   * start must come before initHandler, because the thread's looper exists only once the thread is
   * running.
   */
  private val backgroundThread = BackgroundThread("isadplayer-background").also {
    it.start()
    it.initHandler()
  }
  private val callbackThread = BackgroundThread("isadplayer-publisher-callbacks").also {
    it.start()
    it.initHandler()
  }
  private val mainHandler: Handler = Handler(Looper.getMainLooper())

  @JvmStatic
  fun getBackgroundLooper() = backgroundThread.looper

  fun postToMainThread(runnable: Runnable) {
    mainHandler.postDelayed(runnable, 0)
  }

  fun postToBackground(runnable: Runnable) {
    backgroundThread.postDelayed(runnable, 0)
  }

  fun postToCallbacks(runnable: Runnable) {
    callbackThread.postDelayed(runnable, 0)
  }
}
