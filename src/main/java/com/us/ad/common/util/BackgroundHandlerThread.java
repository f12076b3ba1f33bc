/*
 * Lazily creates one shared background HandlerThread and returns a Handler bound to its looper, so
 * callers can post work off the main thread.
 */
package com.us.ad.common.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlerThread extends HandlerThread {
	public BackgroundHandlerThread() {
		super("BackgroundThread");
	}

	private static Handler handler;
	private static BackgroundHandlerThread instance;

	/**
	 * Static synchronized locks the class, the same lock getHandler takes, so one thread and
	 * handler are created once and then reused.
	 */
	private static synchronized void ensureStarted() {
		if (null == instance) {
			instance = new BackgroundHandlerThread();
			instance.start();
			handler = new Handler(instance.getLooper());
		}
	}

	public static Handler getHandler() {
		synchronized (BackgroundHandlerThread.class) {
			ensureStarted();
			return handler;
		}
	}
}
