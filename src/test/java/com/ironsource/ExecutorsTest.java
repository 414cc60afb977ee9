/*
 * Records the name of the thread each posted task runs on, then checks it. Background and callback
 * executors run tasks at once on their own named threads. Main-thread posts wait on Robolectric's
 * paused main looper until the test idles it.
 */
package com.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.ironsource.environment.threading.AdPlayerExecutors;
import com.ironsource.environment.threading.BackgroundExecutor;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {
  /**
   * Holds up to four names; next() waits at most 5 s and returns null on timeout, which then fails
   * the equality check.
   */
  private final BlockingQueue<String> ran = new ArrayBlockingQueue<>(4);
  private final Runnable record = () -> ran.add(Thread.currentThread().getName());

  private String next() throws InterruptedException {
    return ran.poll(5, TimeUnit.SECONDS);
  }

  @Test
  public void backgroundExecutorRunsOnItsThreadAndMainLooper() throws Exception {
    BackgroundExecutor.INSTANCE.postNowToBackground(record);
    assertEquals("background", next());
    BackgroundExecutor.INSTANCE.postNow(record);
    // A poll with no wait: the main-looper task has not run yet because nothing has idled the
    // looper.
    assertNull(ran.poll());
    // Idling runs the queued main-thread tasks, and they record the main thread's name.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Looper.getMainLooper().getThread().getName(), next());
  }

  @Test
  public void adPlayerExecutorsRunOnTheirThreadsAndMainLooper() throws Exception {
    AdPlayerExecutors.INSTANCE.postToBackground(record);
    assertEquals("isadplayer-background", next());
    AdPlayerExecutors.INSTANCE.postToCallbacks(record);
    assertEquals("isadplayer-publisher-callbacks", next());
    AdPlayerExecutors.INSTANCE.postToMainThread(record);
    assertNull(ran.poll());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Looper.getMainLooper().getThread().getName(), next());
  }
}
