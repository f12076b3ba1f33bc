/*
 * Owns a thread pool executor with one core thread and a maximum of five. Because its work queue
 * is unbounded, tasks wait behind the core thread rather than starting extra threads.
 */
package com.cm.base.infoc.core;

import com.cm.base.infoc.InfocListeners;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHost implements InfocListeners {
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1, // core pool size
			5, // max pool size
			60000, // time out
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
}
