/*
 * Abstract class loader whose parent is the application's class loader; it holds one opened
 * DexFile and a cache of classes already resolved from it. The volatile flags let other threads
 * see when the dex file is being released.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.HashMap;
import java.util.Map;

abstract class BaseLoader extends ClassLoader {
	protected final Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();
	protected final Context context;
	protected String path;
	protected SdkConfig config;
	protected DexFile dexFile = null;
	volatile boolean running = true;
	protected volatile boolean closing = false;
	protected volatile boolean waitOnClose = false;

	public boolean isDexLoaded () {
		return dexFile != null;
	}

	public BaseLoader(Context context, SdkConfig config, boolean debug) {
		super(context.getClassLoader());
		this.context = context;
		this.config = config;
	}
	
	
	
	/**
	 * Clears the cache under its own lock first. If waitOnClose is set, blocks until another
	 * thread notifies on the same dexFile, then marks closing before closing it. Any Throwable is
	 * reported instead of propagated.
	 */
	protected void releaseDexFile2 () {
		try {
			synchronized (classCache) {
				classCache.clear();
			}

			if (dexFile != null) {
				if (waitOnClose) {
					synchronized (dexFile) {
						dexFile.wait();
					}
				}
				closing = true;
				dexFile.close();
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, "BaseLoader", "releaseDexFile()");
		}
	}
}
