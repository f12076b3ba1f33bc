/*
 * Process-wide singleton that starts, pauses, resumes and removes ad app downloads through a
 * DownloadStarter, keeps stored tasks in AdDatabase, and reports download and install events. Each
 * download started here is recorded per package in downloadTasks. A finished download moves that
 * record to installTasks, and an install report then removes it, may launch the app or URL, and
 * deletes the APK. Pause, resume, remove and restore read all stored tasks on a background thread
 * and act on matches there, while DownloadManager2 callbacks are posted to the UI thread. Status
 * reaches the caller through a Messenger as message codes 4 (progress), 7 (removed) and 8
 * (installed).
 */
package com.us.imp.down;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdSdkManager;
import com.us.imp.down.app.AppContext;
import com.us.imp.down.manager.DownloadManager2;
import com.us.imp.init.ProcessExitMonitor;
import com.us.imp.init.ServiceHolder;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdDatabase;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadHelper {
	private static DownLoadHelper instance = null;

	private DownloadStarter downloader;
	/**
	 * Download records keyed by package name, created lazily. An entry leaves when
	 * reportDownloadSuccess handles that package.
	 */
	private Map<String, DownloadRecord> downloadTasks;
	/**
	 * Records waiting for an install report, keyed by package name. A later put for the same
	 * package replaces the earlier record.
	 */
	private Map<String, DownloadRecord> installTasks;
	/**
	 * Destination for status messages. It is replaced by setMessenger, or by startDownload when
	 * both a messenger and an ad with a package name and URL are given.
	 */
	private Messenger messenger = null;
	/**
	 * Auto-install choice last set by restoreTasks. It is reused when a finished download triggers
	 * restoring the next stored task.
	 */
	private boolean autoInstall = false;

	private DownLoadHelper(Context context) {
		AdLogger.logDebugWithTag("picks_download", "enter DownLoadHelper");
		downloader = ServiceHolder.getInstance().getManager();
		
		// Construction fails when ServiceHolder already supplies a manager. Otherwise a new
		// DownloadStarter is built for this context.
		if (downloader != null) {
			throw new IllegalStateException("Please use PicksMob.getInstance().setDownLoader(com.us.picks.down.IDownLoader downloader) to set the downloader");
		}
		
		downloader = new DownloadStarter(context);

		// Registers both inner listeners with the shared DownloadManager2. This runs once, because
		// getInstance creates only one instance.
		DownloadManager2.getInstance(context).setProgressListener(new PackageStateListener());
		DownloadManager2.getInstance(context).setDownloadListener(new ProgressListener());
	}

	/**
	 * Lazily creates the singleton under a class lock. Once the instance exists, the context
	 * passed on later calls is ignored.
	 */
	public static DownLoadHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DownLoadHelper.class) {
				if (instance == null) {
					instance = new DownLoadHelper(context);
				}
			}
		}
		return instance;
	}

	public final void stopAll() {
		if (downloader != null) {
			downloader.stopAll();
		}
	}

    /**
     * Starts a download that saves no database record and leaves the current messenger unchanged.
     */
    public final void download(AdItem ad, String slotId, boolean autoInstall) {
		startDownload(ad, slotId, false, autoInstall, null);
    }

	public final void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}

	public final void startDownload(AdItem ad, String slotId, boolean saveRecord, boolean autoInstall,
									Messenger messenger) {
		DimensionUtils.logMessage("DownloadHelper::down::posid = " + slotId);
		int size = 0;
		if (ad != null) {
			if (!TextUtils.isEmpty(ad.getPackageName()) && !TextUtils.isEmpty(ad.getUrl())) {
				size = ad.getPackageName().length() + ad.getUrl().length();
			}
		}

		if (messenger != null && size != 0) {
			this.messenger = messenger;
		}

		ProcessExitMonitor.onExitRequested().notifyReadyDownload(size);

		// From here on the ad must be non-null, because its fields are read directly.
		AdInfo task = createLoaderTask(ad);
		String pkgName = ad.getPackageName();
		DownloadRecord downRecord = new DownloadRecord("", task, slotId);

		if (downloadTasks == null) {
			downloadTasks = new HashMap<String, DownloadRecord>();
		}

		// The first record for a package is kept. A repeated download of the same package does not
		// replace the record used later for reporting.
		if (!downloadTasks.containsKey(pkgName)) {
			downloadTasks.put(pkgName, downRecord);
		}

		// With saveRecord, the download always auto-installs, and the task is timestamped and
		// stored under slotId so restoreTasks can find it. Without saveRecord, the caller's
		// autoInstall is used and nothing is persisted.
		if(saveRecord){
			downloader.startDownload(ad, slotId, ad.getTitle(),true);
			task.setTimestamp(System.currentTimeMillis());
			AdDatabase.getInstance().insert(slotId, task);
		}else{
			downloader.startDownload(ad, slotId, ad.getTitle(), autoInstall);
		}
	}

	/**
	 * Copies the ad's fields into a new AdInfo whose status is "0". startDownload both records and
	 * persists this task.
	 */
	public static AdInfo createLoaderTask(AdItem ad) {
		AdInfo loaderTask = new AdInfo();
		loaderTask.setPackageName(ad.getPackageName());
		loaderTask.setPriority(ad.getPriority());
		loaderTask.setDescription(ad.getDescription());
		loaderTask.setImageUrl(ad.getImageUrl());
		loaderTask.setUrl(ad.getUrl());
		loaderTask.setTitle(ad.getTitle());
		loaderTask.setFlags(ad.getFlags());
		loaderTask.setCategory(ad.getCategory());
		loaderTask.setStatus("0");
		return loaderTask;
	}

	/**
	 * Works on the background thread that queryTasks uses. When isShow is true, the first stored
	 * task that still needs a download and has no file is restarted, and processing stops there;
	 * tasks whose file already exists are dropped from the database. When isShow is false, tasks
	 * that still need a download are left as they are.
	 */
	public final void restoreTasks(final boolean isDownloadNow, final Context mContext, final boolean isShow) {
		queryTasks(new AdListener() {
			@Override
			public void onDataReady(List<AdInfo> tasks) {
				if (tasks != null && tasks.size() > 0) {
					for (AdInfo task : tasks) {
						if (task != null) {
							if (task.isDownloadRequired()) {
								AdItem ad = new AdItem(task.getTitle(), task.getUrl(), task.getPackageName(),
										task.getImageUrl(), task.getDescription(), task.getLabel(), task.getFlags(),
										task.getCategory());

								if (isShow) {
									// The singleton already exists at this point, so mContext may
									// be null here.
									if(DownLoadHelper.getInstance(mContext).getDownloadedFile(ad, task.getSceneId()) == null ){
										Log.e("jdoe","DownloadService  222");
										autoInstall = isDownloadNow;
										DownLoadHelper.this.download(ad, task.getSceneId(), autoInstall);
										return;
									}else{
										AdDatabase.getInstance().remove(task.getUrl());
									}
								}
							} else {
								// A task that no longer needs downloading has its notification
								// cancelled and its row removed. The notification is skipped when
								// mContext is null, as in the call from PackageStateListener.
								if (mContext != null) {
									NotificationManager mNotificationManager = (NotificationManager) mContext
											.getSystemService(Context.NOTIFICATION_SERVICE);
									mNotificationManager.cancel(task.getUrl().length() + task.getPackageName().length());
								}
								AdDatabase.getInstance().remove(task.getUrl());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Reads every stored task off the calling thread. The callback then runs on that same
	 * background thread, not the caller's.
	 */
	private void queryTasks(final AdListener callback) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				List<AdInfo> tasks = AdDatabase.getInstance().queryAll();
				if (callback != null) {
					callback.onDataReady(tasks);
				}
			}
		});
	}

	/**
	 * Only the first stored task with a matching URL or package name is acted on.
	 */
	public final void pauseTask(final String url) {
		// Matches on either the stored URL or the package name, so url must be non-null, and so
		// must each stored task's URL.
		queryTasks(new AdListener() {
			@Override
			public void onDataReady(List<AdInfo> tasks) {
				if (tasks != null && tasks.size() > 0) {
					for (AdInfo task : tasks) {
						if (task != null) {
							if (task.getUrl().equals(url) || url.equals(task.getPackageName())) {
								AdItem appItem = new AdItem(task.getTitle(), task.getUrl(), task.getPackageName(),
										task.getImageUrl(), task.getDescription(), task.getLabel(), task.getFlags(),
										task.getCategory());
								Log.e("jdoe",task.getTitle() + " is pause");

								downloader.pauseTask(appItem);
								break;
							}
						}
					}
				}
			}
		});
	}

    /**
     * The database work runs later on a background thread, while the optional notification below
     * is sent immediately.
     */
    public final void removeTask(final String url, boolean shouldNotify) {
		Log.e("ApkDownCtrlActivity", "download apk remove");
		final String taskUrl = url;
		queryTasks(new AdListener() {
			@Override
			public void onDataReady(List<AdInfo> tasks) {
				AdItem appItem = null;
				if (tasks != null && tasks.size() > 0) {
					for (AdInfo task : tasks) {
						if (task != null) {
							if (task.getUrl().equals(taskUrl) || taskUrl.equals(task.getPackageName())) {
								appItem = new AdItem(task.getTitle(), task.getUrl(), task.getPackageName(),
										task.getImageUrl(), task.getDescription(), task.getLabel(), task.getFlags(),
										task.getCategory());
								Log.e("jdoe", task.getTitle() + " is pause");
								// Only the first stored task that matches is removed from the
								// downloader.
								downloader.removeTask(appItem);
								break;
							}
						}
					}

					if (appItem != null) {
						DimensionUtils.logMessage("pkgurl= " + appItem.getUrl() + " pkg=" + appItem.getPackageName());
					}
					if (appItem != null && appItem.getUrl() != null && appItem.getPackageName() != null) {
						// Adds back the same package-length-plus-URL-length size that
						// startDownload reported when the download began.
						AppContext.getInstance().addSize(appItem.getPackageName().length() + appItem.getUrl().length());
					}

					// Removes by the argument exactly as given, which may be a package name rather
					// than a stored URL. This runs whenever any tasks exist, even if nothing
					// matched.
					AdDatabase.getInstance().remove(taskUrl);
				}
			}
		});

		// Because the removal is asynchronous, message 7 can reach the receiver before the stored
		// row is gone. The "pkg" key carries the url argument.
		if (shouldNotify) {
			if (messenger != null) {
				Bundle data = new Bundle();
				data.putString("pkg", url == null ? "" : url);

				Message msg = Message.obtain();
				msg.what = 7;
				msg.setData(data);

				try {
					messenger.send(msg);
				} catch (Exception e) {
					Log.e("stacktrace_tag", "stackerror:", e);
				}
			} else {
				DimensionUtils.logMessage("MyDownloadProgress:: do not have Messenger ");
			}
		}
    }

	/**
	 * Restarts the first matching stored task through download, using an empty slot id and
	 * auto-install set to true. No new record is saved.
	 */
	public final void resumeTask(final String url) {
		queryTasks(new AdListener() {
			@Override
			public void onDataReady(List<AdInfo> tasks) {
				if (tasks != null && tasks.size() > 0) {
					for (AdInfo task : tasks) {
						if (task != null) {
							if (task.getUrl().equals(url) || url.equals(task.getPackageName())) {
								AdItem appItem = new AdItem(task.getTitle(), task.getUrl(), task.getPackageName(),
										task.getImageUrl(), task.getDescription(), task.getLabel(), task.getFlags(),
										task.getCategory());
                                download(appItem, "", true);
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Delegates to the downloader. A null result means no file was found, which is how
	 * restoreTasks decides a download is still needed.
	 */
	public final File getDownloadedFile(AdItem adItem, String slotId) {
		return downloader.findDownloadedFile(adItem, slotId);
	}

	public final void addInstallReportTask(String pkgName, DownloadRecord downRecord) {
		DimensionUtils.logMessage("addInstallReportTask" + pkgName);
		if (installTasks == null) {
			installTasks = new HashMap<String, DownloadRecord>();
		}
		// Tells the exit monitor about the pending install before the record is stored.
		ProcessExitMonitor.onExitRequested().notifyReadyInstall(pkgName);
		installTasks.put(pkgName, downRecord);
	}

	public final void reportDownloadSuccess(String pkgName) {
		DimensionUtils.logMessage("report down success the pkg" + pkgName);
		if (downloadTasks != null) {
			// Removing the record makes the down_success report happen once per record, after
			// which the record moves on to installTasks.
			DownloadRecord downRecord = downloadTasks.remove(pkgName);
			if (downRecord != null) {
				DimensionUtils.logMessage("report down success  the pkg xxxx" + pkgName);
				AdLoadResult.reportEvent("down_success", downRecord.getTask(), downRecord.getTitle(),
						downRecord.getPackageName());
				addInstallReportTask(pkgName, downRecord);

			}
		}

	}

	/**
	 * Handles each install record once: it reports install_success, notifies the exit monitor, may
	 * launch the app, then deletes the downloaded APK.
	 */
	public final void reportInstalled(String pkgName) {
		DimensionUtils.logMessage("report Installed the pkg" + pkgName);
		if (installTasks != null) {
			DownloadRecord downRecord = installTasks.remove(pkgName);
			if (downRecord != null) {
				DimensionUtils.logMessage("report Installed the pkgxx " + pkgName);
				AdLoadResult.reportEvent("install_success", downRecord.getTask(), downRecord.getTitle(),
						downRecord.getPackageName());
				ProcessExitMonitor.onExitRequested().notifyFinishInstall(pkgName);
				// The app or URL is launched only when the flags equal 0x200 exactly; other flag
				// values, including ones that also have other bits set, skip the launch.
				if (downRecord.getTask() != null && downRecord.getTask().getFlags() == 0x200) {
					DeviceHelper.launchAppOrUrl(AdSdkManager.getContext2(), downRecord.getTask().getUrl(),
							downRecord.getTask().getDeepLink());
				}
				AdInfo task = downRecord.getTask();
				Context context = AdSdkManager.getContext2();
				if (context != null && task != null) {
					DimensionUtils.logMessage("delete apk file" + task.getUrl());
					final AdItem item = new AdItem(task.getTitle(), task.getUrl(), task.getPackageName(),
							task.getImageUrl(), task.getDescription(), task.getLabel(), task.getFlags(),
							task.getCategory());
					File file = getDownloadedFile(item, task.getSceneId());
					if (file != null) {
						// The manager is obtained for this context before the static deleteFile
						// call is made.
						DownloadManager2.getInstance(context);
						DownloadManager2.deleteFile(file);
					}

				}
			} else {
				DimensionUtils.logMessage("task is null" + pkgName);
			}
		} else {
			DimensionUtils.logMessage("mInstallAds is null" + pkgName);
		}

	}

	/**
	 * Receives DownloadManager2 finish and install callbacks and re-posts them to the UI thread,
	 * where the shared maps are updated.
	 */
	final class PackageStateListener implements AdListener {
		@Override
		public void onDownloadFinished(final String pkgName) {
			// Reports success, drops the stored row keyed by package name, then restores stored
			// tasks with a null context. This starts the next pending download, if there is one.
			ThreadUtils2.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					reportDownloadSuccess(pkgName);
					AdDatabase.getInstance().remove(pkgName);

					restoreTasks(autoInstall, null, true);
				}
			});

		}

		@Override
		public void onAppInstalled(final String pkg) {
			// Reports the install and sends message 8 carrying the package name. If no messenger
			// has been set, the send throws and the catch block only logs it.
			ThreadUtils2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reportInstalled(pkg);

					Bundle data = new Bundle();
					data.putString("pkg", pkg == null ? "" : pkg);

					Message msg = Message.obtain();
					msg.what = 8;
					msg.setData(data);

					try {
						messenger.send(msg);
					} catch (Exception e) {
						Log.e("stacktrace_tag", "stackerror:", e);
					}
				}
			});
		}
	}

	/**
	 * Forwards download progress to the messenger as message 4 and informs the exit monitor.
	 */
	final class ProgressListener implements AdListener {
        @Override
        public void onProgress(int totalSize, int percent, int downloadId, String pkgName) {
            // The field is read once into a local, so the null check and the send use the same
            // messenger even if setMessenger runs in between.
            Messenger mgr = messenger;
			if (mgr != null) {
				Bundle data = new Bundle();

				// Under these keys, "state" carries the percent value and "progress" carries the
				// download id.
				data.putInt("state", percent);
				data.putInt("progress", downloadId);
				data.putString("pkg", pkgName == null ? "" : pkgName);

				Message msg = Message.obtain();
				msg.what = 4;
				msg.setData(data);

				try {
					mgr.send(msg);
				} catch (Exception e) {
					Log.e("stacktrace_tag","stackerror:",e);
				}
			} else {
				DimensionUtils.logMessage("MyDownloadProgress:: do not have Messenger ");
			}
            // A percent of 0 skips the exit-monitor call. A percent of 1 passes true, and any
            // other nonzero value passes false.
            if (percent != 0) {
                ProcessExitMonitor.onExitRequested().notifyFinishDownload(totalSize, 1 == percent);
            }
		}

	}

}
