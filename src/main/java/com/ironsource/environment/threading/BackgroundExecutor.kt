/*
 * Schedules runnables either on the main thread, where they can be delayed or cancelled, or on one
 * shared background HandlerThread that starts when the object is first used.
 */
package com.ironsource.environment.threading

import android.os.Handler
import android.os.Looper

object BackgroundExecutor {
  private val backgroundThread = BackgroundThread("background").also {
    it.start()
    it.initHandler()
  }
  private val mainHandler: Handler = Handler(Looper.getMainLooper())

  /**
   * Only removes pending main-thread posts; runnables sent to the background thread cannot be
   * cancelled here.
   */
  @JvmStatic
  fun cancel(runnable: Runnable) = mainHandler.removeCallbacks(runnable)

  @JvmStatic
  fun postDelayed(runnable: Runnable, delayMillis: Long) {
    mainHandler.postDelayed(runnable, delayMillis)
  }

  fun postNow(runnable: Runnable) = postDelayed(runnable, 0)

  @JvmStatic
  fun postToBackgroundDelayed(runnable: Runnable, delayMillis: Long) {
    backgroundThread.postDelayed(runnable, delayMillis)
  }

  fun postNowToBackground(runnable: Runnable) = postToBackgroundDelayed(runnable, 0)
}
