/*
 * Runs the ad SDK's background work on one lazily started HandlerThread with background priority.
 * The first call to any static method creates the thread, starts it and builds a Handler on its
 * looper. Every static method is synchronized on the class, so only one instance is ever created
 * this way. post, postDelayed and removeCallbacks forward to that handler. setThreadPriority
 * queues the priority change on the thread itself, because Process.setThreadPriority without a
 * thread id affects only the calling thread.
 */
package com.cmcm.ad.ui.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.cmcm.ad.common.util.AppEnv;

public class AdBackgroundThread extends HandlerThread {
  /**
   * Both fields are null until ensureStarted runs, and are only written inside it under the class
   * lock.
   */
  private static AdBackgroundThread instance;
  private static Handler handler;
  /**
   * Calling this constructor directly creates a separate thread that the static methods never use.
   */
  public AdBackgroundThread() {
    super("adsdk_backgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
  }
  /**
   * Must run before any use of handler; each static accessor calls it first.
   */
  private static synchronized void ensureStarted() {
    if (instance == null) {
      instance = new AdBackgroundThread();
      instance.start();
      // getLooper blocks until the just-started thread has prepared its looper, so the Handler is
      // bound to the running thread.
      handler = new Handler(instance.getLooper());
    }
  }
  
  public static synchronized AdBackgroundThread getInstance() {
    ensureStarted();
    return instance;
  }
  public static synchronized Handler getHandler() {
    ensureStarted();
    return handler;
 }
  /**
   * Posts the runnable.
   * @param runnable
   */
  public static synchronized void post(Runnable runnable) {
    ensureStarted();
    handler.post(runnable);
  }
  /**
   * Posts the runnable.
   * @param runnable
   * @param delay
   */
  public static synchronized void postDelayed(Runnable runnable, long delay) {
    ensureStarted();
    handler.postDelayed(runnable, delay);
  }
  /**
   * Remove the runnable.
   * @param runnable
   */
  public static synchronized void removeCallbacks(Runnable runnable) {
    ensureStarted();
    handler.removeCallbacks(runnable);
  }
  
  /**
   * Set ad logic thread priority in background or default.
   * @param isInBackground
   */
  public static synchronized void setThreadPriority(boolean isInBackground) {
    ensureStarted();
    // On multi-core devices this does nothing, and the thread keeps its background priority from
    // construction.
    if (!AppEnv.isMultiCore) {
      if (isInBackground) {
        // postAtFrontOfQueue makes the priority change run before tasks that are already queued,
        // on the background thread itself.
        handler.postAtFrontOfQueue(new Runnable() {
          @Override
          public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          }
        });
      } else {
        handler.postAtFrontOfQueue(new Runnable() {
          @Override
          public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
          }
        });
      }
    }
  }
}
