/*
 * Keeps a separate lazily started HandlerThread for database work. Each static method takes the
 * DbThread class lock, creates and starts the thread and its Handler on first use, then returns
 * them or posts a runnable.
 */
package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;

public class DbThread extends HandlerThread {
	private static DbThread instance;
	private static Handler handler;

	public DbThread() {
		super("DBBackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	/**
	 * Callers must hold the class lock. start() precedes getLooper(), which waits for the Looper.
	 */
	private static void ensureStarted() {
		if (instance == null) {
			instance = new DbThread();
			instance.start();

			handler = new Handler(instance.getLooper());
		}
	}
	
	public static DbThread getInstance() {
		synchronized (DbThread.class) {
			ensureStarted();
			return instance;
		}		
	}
	
	public static Handler getHandler() {
		synchronized (DbThread.class) {
			ensureStarted();
			return handler;
		}
	}
	
	public static void post(Runnable runnable) {
		synchronized (DbThread.class) {
			ensureStarted();
			handler.post(runnable);
		}
	}
}
