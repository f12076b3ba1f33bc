/*
 * Keeps one shared process-wide hub that other download components fill with AdListener callbacks,
 * and forwards download, progress, info, check and notification calls to whichever callback is
 * set. It returns null or false, or does nothing, when that callback is missing. init stores the
 * Context right away, then on a background thread sets up the download queue, stops running
 * downloads and registers the download and connectivity receivers. Network type changes come in
 * through broadcastListener and go out to the static listener list that addListener and
 * removeListener maintain.
 */
package com.us.imp.down.app;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.us.imp.down.broadcast.DownloadAppReceiver;
import com.us.imp.down.broadcast.NetworkChangeReceiver;
import com.us.imp.down.db.DownloadQueue;
import com.us.imp.down.app2.DownloadAppManager;
import com.us.imp.down.model.DownloadInfo;
import com.cmcm.report.listener.AdListener;
import com.us.utils.ThreadUtils;
import com.us.utils.AdLogger;

import java.util.ArrayList;

public class AppContext {

	private static AppContext instance = null;

	private AdListener downloadListener = null;

	private AdListener infoProvider = null;

	private AdListener readyListener = null;

	private AdListener downloadChecker = null;

	public AdListener callback;

	private DownloadAppReceiver appReceiver = null;
	private NetworkChangeReceiver networkReceiver = null;

	/**
	 * Static, so every caller shares one list; each listener appears at most once, since add and
	 * remove both check contains first.
	 */
	private static ArrayList<AdListener> listeners = new ArrayList<AdListener>();

	/**
	 * Null until init runs; used to register both receivers and as the fallback directory in
	 * getDownloadRoot.
	 */
	public static Context appContext = null;

	// Forwards network changes to every registered listener
	private AdListener broadcastListener = new AdListener() {
		@Override
		public final void onNetworkChange(int type) {
			for (AdListener listener : listeners) {
				listener.onNetworkTypeChanged(type);
			}
		}
	};

	/**
	 * NetworkChangeReceiver calls onNetworkChange on this object with the type from NetworkHelper,
	 * which then reaches every listener in the static list.
	 */
	public final AdListener getBroadcastListener() {
		return broadcastListener;
	}

	// 单例方法
	public static AppContext getInstance() {
		// The second null check inside the lock stops two threads that both saw null from creating
		// two instances.
		if (instance == null) {
			synchronized (AppContext.class) {
				if (instance == null) {
					instance = new AppContext();
				}
			}
		}
		return instance;
	}

	private AppContext() {
		AdLogger.logDebugWithTag("picks_download",
				"enter DownloadJarApplication");
	}

	/**
	 * A null listener is ignored, so the previous one stays. appReceiver is created by init's
	 * background task, so only calls made after that task reach the receiver.
	 */
	public final void setDownloadListener(AdListener listener) {
		if (listener != null)
			downloadListener = listener;
		if (appReceiver != null && listener != null) {
			appReceiver.setListener(listener);
		}
	}

	public final void setInfoProvider(AdListener provider) {
		this.infoProvider = provider;
	}

	public final void setReadyListener(AdListener listener) {
		this.readyListener = listener;
	}

	public final void setDownloadChecker(AdListener checker) {
		this.downloadChecker = checker;
	}

	/**
	 * Only the context assignment happens on the caller's thread. Both receivers are registered at
	 * most once, because later init calls find the fields already set and reuse them.
	 */
	public final void init(final Context context) {
		AppContext.appContext = context;
		ThreadUtils.execute(new Runnable() {
			@Override
			final public void run() {
				// Called only to create the queue singleton before any download is stopped or
				// received.
				DownloadQueue.getInstance();

				DownloadAppManager.getInstance().stopAll();

				if (appReceiver == null) {
					IntentFilter filter = new IntentFilter();
					// Broadcasts must use this exact action to reach DownloadAppReceiver's
					// forwarding branch.
					filter.addAction("download.app.SDK.DOWNLOAD_APP");
					appReceiver = new DownloadAppReceiver();
					AppContext.getInstance().appContext.registerReceiver(
							appReceiver, filter);

					Log.d("bei", "下载广播注册");
				}
				if (networkReceiver == null) {
					IntentFilter filter = new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION);
					AppContext.getInstance().networkReceiver = new NetworkChangeReceiver();
					AppContext.getInstance().appContext.registerReceiver(
							AppContext.getInstance().networkReceiver, filter);
				}
			}
		});
	}

	/**
	 * Passes true as the flag, while DownloadAppReceiver passes false for records it builds from a
	 * broadcast.
	 */
	public final void addDownload(DownloadInfo info) {
		if (downloadListener != null)
			downloadListener.onDownloadUpdate(info, true);
	}

	public final void updateProgress(int progress) {
		if (downloadListener != null) {
			downloadListener.onProgressChanged(progress);
		}
	}

	public final String getInfoText() {
		if (infoProvider != null) {
			String ret = infoProvider.provideInfoText() ;
			return ret;
		}
		return null;
	}

	public final boolean isReady() {
		if (readyListener != null) {
		}
		return false;
	}

	/**
	 * With no checker set, every download is refused.
	 */
	public final boolean canDownload(DownloadInfo info) {
		if (downloadChecker != null) {
			return downloadChecker.checkDownload(info);
		}
		return false;
	}

	public static void addListener(AdListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public static void removeListener(AdListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}


	// Set by the download manager (com.us.imp.down.manager.DownloadManager2) when it starts.
	private AdListener stateListener = null;
	private AdListener notifyListener = null;
	private AdListener dirProvider = null;
	private AdListener completeListener = null;
	/** The record being resolved, when a record store is attached; none by default. */
	public AdListener recordStore = null;
	/**
	 * Running total grown by addSize, with each int added to the long.
	 */
	private long queuedBytes = 0;

	public final void setStateListener(AdListener listener) {
		this.stateListener = listener;
	}

	public final void setNotifyListener(AdListener listener) {
		this.notifyListener = listener;
	}

	public final void setDirProvider(AdListener provider) {
		this.dirProvider = provider;
	}

	public final void setCompleteListener(AdListener listener) {
		this.completeListener = listener;
	}

	/** The download directory the provider names, else the app's files directory. */
	public final String getDownloadRoot() {
		// For example, a provider result of "/sdcard/dl" becomes "/sdcard/dl/". With neither a
		// provider result nor a context, the result is null.
		String dir = dirProvider != null ? dirProvider.getDownloadDir() : null;
		if (dir == null && appContext != null) {
			dir = appContext.getFilesDir().getAbsolutePath();
		}
		return dir != null && !dir.endsWith("/") ? dir + "/" : dir;
	}

	/** Hands a finished APK to the completion listener (which offers the install). */
	public final boolean install(DownloadInfo info) {
		// False when no listener is set; otherwise it is the listener's own result.
		return completeListener != null && completeListener.onDownloadComplete(info);
	}

	/** Progress of one download to the notification listener, in percent. */
	public final void notifyProgress(DownloadInfo info) {
		// The total size is cast to int for the listener. A null info skips this call but still
		// reports progress 0 below.
		if (notifyListener != null && info != null) {
			notifyListener.onProgress(info.getAppId(), (int) info.getAllSize(), info.getProgress(), info.getAppName());
		}
		updateProgress(info != null ? info.getProgress() : 0);
	}

	/** A download ended or was removed: the notification listener gets 100 so it can finish up. */
	public final void removeTask(int appId) {
		if (notifyListener != null) {
			// Total 0 and a null name go with the fixed 100.
			notifyListener.onProgress(appId, 0, 100, null);
		}
	}

	public final void notifyDownloadsChanged() {
		if (stateListener != null) {
			// All arguments are zero or null, so the listener learns only that something changed.
			stateListener.onStatusChanged(0, 0, 0, null);
		}
	}

	/** Bytes queued for download so far in this process. */
	public final void addSize(int bytes) {
		queuedBytes += bytes;
	}
}
