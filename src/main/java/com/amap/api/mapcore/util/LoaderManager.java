/*
 * Process-wide singleton that keeps one loader and one LoaderState per SDK name, each created
 * lazily while holding the lock on its map. A config counts as valid only with a non-null config,
 * non-empty app key and non-empty name. It also hands out a shared executor that is recreated
 * whenever it is missing or shut down.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LoaderManager {
	private final Map<String, BaseLoader> loaders = new HashMap<String, BaseLoader>();
	private final Map<String, LoaderState> states = new HashMap<String, LoaderState>();

	private static final LoaderManager instance = new LoaderManager();
	private ExecutorService executor = null;
	
	public synchronized ExecutorService getExecutor() {
		try {
			if (executor == null || executor.isShutdown()){
				// One worker thread and a queue capped at 128 tasks; with the default rejection
				// policy a 129th pending task makes submit throw.
				executor = new ThreadPoolExecutor(1, 1, 0L, 
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(128), threadFactory);
					
			}
		} catch(Throwable e){
		}
		
		return executor;
	}
	
	private LoaderManager () {
		
	}

	public static LoaderManager getInstance () {
		return instance;
	}

	/**
	 * Returns null for an invalid config, a null context, or when constructing the loader throws;
	 * otherwise repeated calls with the same name return the cached loader.
	 */
	BaseLoader getLoader (Context context, SdkConfig config) throws Exception {
		if (!isParamsValid(config) || context == null) {
			return null;
		}

		BaseLoader loader = null;
		String name = config.getName();
		synchronized (loaders) {
			loader = loaders.get(name);
			if (loader == null) {
				try {
					loader = new SdkDexLoader(context.getApplicationContext(), config, true);
				} catch (Throwable e) {
					return null;
				}
				try {
					// Stored before notifying DexFileManager, so a failure there still leaves the
					// loader cached; that failure is swallowed.
					loaders.put(name, loader);
					DexFileManager.onLoaderCreated(context, config);
				} catch (Throwable e) {
				}
			}
		}
		return loader;
	}

	private boolean isParamsValid (SdkConfig config) {
		return config != null && !TextUtils.isEmpty(config.getAppKey()) && !TextUtils.isEmpty(config.getName());
	}

	/**
	 * Returns null only for an invalid config; otherwise each name maps to a single shared state
	 * object.
	 */
	LoaderState getState (SdkConfig config) {
		if (!isParamsValid(config)) {
			return null;
		}

		String sName = config.getName();
		LoaderState ret = null;
		synchronized (states) {
			ret = states.get(sName);
			if (ret == null) {
				try {
					ret = new LoaderState();
					states.put(sName, ret);
				} catch (Throwable e) {
				}
			}
		}
		return ret;
	}

	class LoaderState {
		volatile boolean loaded = false;// initialized: true or false
		volatile boolean failed = false;// used to determine whether has failed or not
	}
	
	private final static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable runnable) {
			// Counter starts at 1, so threads are named amapD#1, amapD#2 and so on.
			return new Thread(runnable, "amapD#" + counter.getAndIncrement());
		}
	};
}
