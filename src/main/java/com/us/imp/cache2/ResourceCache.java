package com.us.imp.cache2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.imp.cache.VastVideoCache;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ResourceCache {

	private static final String TAG = ResourceCache.class.getSimpleName();

	private static com.us.imp.cache.VastVideoCache storage = new com.us.imp.cache.VastVideoCache();
	private static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	static void removeTask(String url) {
		synchronized (tasks) {
			tasks.remove(url);
		}
	}

	private ResourceCache() {

	}

	public static void fetch(Context context, String url, boolean cacheOnly,
			AdListener listener) {
		if (TextUtils.isEmpty(url)) {
			Log.d(TAG, "fetch: invalid url");
			listener.onError(url, AdError2.NETWORK_URL_ERROR);
			return;
		}
		DownloadTask newTask = null;
		synchronized (tasks) {
			if (hasTask(url)) {
				DownloadTask task = getTask(url);
				if (task != null) {
					task.addListener(listener);
				}
			} else {
				DownloadTask task = new DownloadTask(url);
				tasks.put(url, task);
				task.setCacheOnly(cacheOnly);
				task.addListener(listener);
				newTask = task;
			}
		}
		if (newTask != null) {
			newTask.start(context);
		}
	}

	private static boolean hasTask(String url) {
		synchronized (tasks) {
			return tasks.containsKey(url);
		}
	}

	private static DownloadTask getTask(String url) {
		synchronized (tasks) {
			return tasks.get(url);
		}
	}

	public static void put(Context context, final String key, File f,
			AdListener listener) {
		if (com.us.imp.cache.VastVideoCache.init(context)) {
			com.us.imp.cache.VastVideoCache.putFileAsync(key, f, listener);
		}
	}

	public static String get(Context context, final String key) {
		return com.us.imp.cache.VastVideoCache.init(context) ? com.us.imp.cache.VastVideoCache
				.getCachePath(key) : null;
	}

	/** Loads one URL into the cache and notifies every listener waiting for it. */
	static final class DownloadTask {

		private String url;
		private boolean cacheOnly;
		private File tempFile = null;
		private ArrayList<AdListener> listeners = new ArrayList<AdListener>();

		public DownloadTask(String url) {
			this.url = url;
		}

		public final void setCacheOnly(boolean cacheOnly) {
			this.cacheOnly = cacheOnly;
		}

		public final void addListener(final AdListener listener) {
			ThreadUtils2.runOnMainThread(new Runnable() {
				@Override
				public final void run() {
					if (listener != null) {
						if (!listeners.contains(listener)) {
							listeners.add(listener);
						}
					}
				}
			});
		}

		public final void clearListeners() {
			ThreadUtils2.runOnMainThread(new Runnable() {
				@Override
				public final void run() {
					if (listeners != null) {
						listeners.clear();
					}
				}
			});
		}

		public final void start(Context context) {
			if (!com.us.imp.cache.VastVideoCache.init(context)) {
				notifyError(AdError2.LUR_INIT_ERROR);
				return;
			}
			if (TextUtils.isEmpty(this.url)) {
				notifyError(AdError2.NETWORK_URL_ERROR);
				return;
			}

			Log.d(TAG, "start: mDownloadUrl = " + this.url);
			if (com.us.imp.cache.VastVideoCache.contains(this.url)) {
				notifySuccess(
						com.us.imp.cache.VastVideoCache
								.getCachePath(this.url), true);
			} else if (this.cacheOnly) {
				notifyError(AdError2.UNKNOWN_ERROR.withMessage("Only cache error"));
			} else {
				HttpUtils.requestAsync(this.url, new AdListener() {

					@Override
					public final void onResponse(int code, final InputStream in,
							String type, int size) {
						if (code != HttpURLConnection.HTTP_OK){
							DownloadTask.this
							.notifyError(AdError2.NETWORK_OTHER_ERROR);
							return;
						}else if(size >= 30 * 1024 * 1024){
							DownloadTask.this
							.notifyError(AdError2.NETWORK_MAX_SIZE_ERROR);
							return;
						}

						Log.d(TAG, "onResponse: to create tmp file");
						File tmpFolder = VastVideoCache.getTmpDir();
						if ((size != -1)
								&& (tmpFolder == null || 
										DimensionUtils.getFreeSpace(tmpFolder) < size * 2)) {
							DownloadTask.this
							.notifyError(AdError2.NETWORK_DISK_SPACE_ERROR);
							return;
						}

						FileOutputStream out = null;
						BufferedOutputStream outStream = null;
						try {
							if (!tmpFolder.isDirectory()) {
								tmpFolder.delete();
							}
							if (!tmpFolder.exists()) {
								tmpFolder.mkdirs();
							}

							String tmpFileName = tmpFolder.getAbsolutePath()
									+ File.separator + System.currentTimeMillis();
							tempFile = new File(tmpFileName);
							out = new FileOutputStream(tempFile);
							outStream = new BufferedOutputStream(out);
							DimensionUtils.copyStream(in, outStream);
							VastVideoCache.putFileAsync(DownloadTask.this.url,
									DownloadTask.this.tempFile, new AdListener(){

										@Override
										public final void onPut(String key, int result) {
											if(result == 1){
												String cachePath = VastVideoCache.getCachePath(key);
												Log.d(TAG, "onPut: succeed : key = " + key);
												DownloadTask.this.notifySuccess(cachePath, false);
											}else{
												DownloadTask.this.notifyError(AdError2.LRU_PUT_ERROR);
											}
											tempFile.delete();
										}
								
									});
						} catch (Throwable th) {
							String err = th.getMessage();
							DownloadTask.this
									.notifyError(AdError2.NETWORK_OTHER_ERROR
											.withMessage(err));
							if (DownloadTask.this.tempFile != null) {
								DownloadTask.this.tempFile.delete();
							}
						} finally {
							DimensionUtils.closeQuietly(out);
							DimensionUtils.closeQuietly(outStream);
						}
					}

					@Override
					public final void onFailure(int code, AdError2 error) {
						DownloadTask.this.notifyError(error);
					}
				});
			}
		}

		private void notifyError(final AdError2 error) {
			removeTask(this.url);
			ThreadUtils2.runOnMainThread(new Runnable() {

		
				@Override
				public final void run() {
					for (final AdListener l : listeners) {
						l.onError(DownloadTask.this.url, error);
					}
					DownloadTask.this.clearListeners();
				}
			});
		}

		private void notifySuccess(final String cachePath, final boolean fromCache) {
			removeTask(this.url);
			ThreadUtils2.runOnMainThread(new Runnable() {
				@Override
				public final void run() {
					for (final AdListener l : listeners) {
						l.onSuccess(DownloadTask.this.url, cachePath, fromCache);
					}
					DownloadTask.this.clearListeners();
				}
			});
		}
	}
}
