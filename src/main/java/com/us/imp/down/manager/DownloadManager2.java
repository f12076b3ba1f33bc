/*
 * Coordinates app downloads. Callers queue DownloadTask objects, which become DownloadRecord
 * requests for DownloadAppManager. The listeners held here receive progress, completion and cancel
 * events back from the download engine and turn them into notifications and install prompts. Tasks
 * live in two static maps: tasksById while downloading, keyed by the value of getTotalSize(), and
 * tasksByUrl, keyed by package name, after completion so a later install can be matched. Setup
 * runs once on a background thread started by the private constructor, and addTask does nothing
 * until that setup has finished.
 */
package com.us.imp.down.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cmcm.report.DimensionUtils;
import com.us.api.R;
import com.us.api.UsFileProvider;
import com.us.imp.down.app.AppContext;
import com.us.imp.down.app.DownloadNetworkMonitor;
import com.us.imp.down.env.AppChangeReceiver;
import com.us.imp.down.env.DownloadEnvironment;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.down.app2.DownloadAppManager;
import com.us.imp.down.model.DownloadInfo;
import com.us.imp.down.model.DownloadRecord;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadManager2 {
	/**
	 * Set only at the end of the background setup in the constructor; until then addTask drops
	 * every task it is given.
	 */
	public static boolean initialized = false;
	private Context context = null;
	private com.cmcm.report.listener.AdListener downloadListener;
	private com.cmcm.report.listener.AdListener progressListener;
	/**
	 * Attached to every DownloadRecord in addTask, so the engine reports progress here. It stores
	 * the percentage on the task through setNotifyId, and getProgress(int) later reads it back for
	 * pause and delete.
	 */
	private com.cmcm.report.listener.AdListener taskListener =
        new com.cmcm.report.listener.AdListener() {
            @Override
            public void onProgress(int taskId, int totalSize, int progress, String title) {
                DownloadTask task = tasksById.get(taskId);
                if (task != null) {
                    task.setNotifyId(progress);
				}

				// Copied to a local first so a concurrent setDownloadListener(null) cannot clear
				// it between the null check and the call.
				com.cmcm.report.listener.AdListener permissionCallback = downloadListener;
				if (permissionCallback != null) {
					permissionCallback.onProgress(taskId, totalSize, progress, title);
				}
				// progressListener hears only about the finish, once progress reaches 100, and
				// identifies the download by title rather than by id.
				if (progress >= 100 && progressListener != null) {
					progressListener.onDownloadFinished(title);
				}
			}
		};

    /**
     * Supplies the download folder to AppContext. On API 24 and up it is a PICKDOWN folder under
     * the app's private files directory; below that it is <external storage>/PICKDOWN.
     */
    private com.cmcm.report.listener.AdListener downloadDirProvider =
            new com.cmcm.report.listener.AdListener() {

                @Override
                public String getDownloadDir() {
                    String parent;
                    if (Build.VERSION.SDK_INT >= 24) {
                        parent = context.getFilesDir() + File.separator + "PICKDOWN";
                    } else {
                        parent = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PICKDOWN";
                    }
                    File parentFile = new File(parent);
                    // The mkdirs result is not checked; the path is returned whether or not the
                    // folder could be made.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    return parentFile.getAbsolutePath();
                }
            };

    /**
     * Runs when the engine finishes a file and returns true only for ids still in tasksById. It
     * posts a tap-to-install notification, starts the installer if the task auto-installs, then
     * moves the task from tasksById to tasksByUrl so notifyInstalled can find it by package name.
     */
    private com.cmcm.report.listener.AdListener completionListener = new com.cmcm.report.listener.AdListener() {

        @Override
        public boolean onDownloadComplete(DownloadInfo info) {
            synchronized (tasksById) {
                DownloadTask downloadTask = tasksById.get(info.getAppId());
                if (downloadTask != null) {
                    File file = DownloadFiles.getTargetFile(info, false);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (file != null && file.exists()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = context.getPackageName() + ".usfileprovider";
                                Log.d("DownloadMgr", "installApk: authority = " + authority);
                                Uri uri = UsFileProvider.getUriForFile(context, authority, file);
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                            } else {
                                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                        } catch (Throwable e) {
                            Log.d("DownloadMgr", "installApk: error = " + e.getMessage());
                        }
                        // The request code is totalSize plus the package-name length, e.g. 1234 +
                        // 5 for "a.b.c" gives 1239. Intents with equal codes share one
                        // PendingIntent under FLAG_UPDATE_CURRENT.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, downloadTask.getTotalSize() + downloadTask.getPackageName().length(), installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setContentTitle(downloadTask.getTitle()).setContentText("下载完成请点击安装").setContentIntent(pendingIntent).setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(false);
                        // Posted under the getProgress() id, the same id the progress notification
                        // used, so it replaces that notification; setAutoCancel(false) keeps it
                        // after a tap.
                        notificationManager.notify(downloadTask.getProgress(), builder.build());
                    }
                    // Not gated on the file existing. installApk checks existence only below API
                    // 24 and catches any error.
                    if (downloadTask.isAutoInstall()) {
                        DownloadManager2.getInstance(context);
                        installApk(file, context);
                    }
                    // The lock order here is tasksById, then tasksByUrl; other code that takes
                    // both must keep this order to avoid deadlock.
                    synchronized (tasksByUrl) {
                        tasksByUrl.put(downloadTask.getPackageName(), downloadTask);
                    }
                    // removeTask re-enters the tasksById lock already held here, which Java
                    // monitors allow.
                    removeTask(downloadTask.getTotalSize());
                    return true;
                }
                return false;
            }
        }
    };

	/**
	 * Static so other classes in the package can drop a task. The lock on tasksById guards the
	 * plain HashMap.
	 */
	static void removeTask(int id) {
		synchronized (tasksById) {
			tasksById.remove(id);
		}
	}

    /**
     * Overrides no method; it is registered as AppContext's state listener during setup.
     */
    private com.cmcm.report.listener.AdListener emptyListener = new com.cmcm.report.listener.AdListener() {
    };

	/**
	 * Keyed by DownloadTask.getTotalSize(), the value addTask sends as the record's app id; engine
	 * callbacks look tasks up by info.getAppId().
	 */
	private static HashMap<Integer, DownloadTask> tasksById = new HashMap<>();
	/**
	 * Keyed by package name. Filled when a download completes and read by notifyInstalled.
	 */
	private static HashMap<String, DownloadTask> tasksByUrl = new HashMap<>();
	/**
	 * volatile so the double-checked read in getInstance sees a fully built instance.
	 */
	private static volatile DownloadManager2 instance;
	private com.cmcm.report.listener.AdListener networkMonitor;
    private android.app.NotificationManager notificationManager;
	private AppChangeReceiver appChangeReceiver;
	private DownloadManager2(Context context) {
		AdLogger.logDebugWithTag("picks_download", "enter DownloadMgr");
		// Keeps the context passed by the first getInstance call; later calls with other contexts
		// reuse this one.
		this.context = context;

		// Setup runs on a worker thread, so the constructor returns before the listeners,
		// notificationManager and the package receiver exist. initialized is checked again inside
		// in case setup has already run.
		if (!initialized) {
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					if (initialized) {
						return;
					}

					AppContext.getInstance().init(context);
					AppContext.getInstance().setStateListener(emptyListener);
					AppContext.getInstance().setCompleteListener(completionListener);
					AppContext.getInstance().setDirProvider(downloadDirProvider);
					DownloadAppManager.getInstance().markRunning();
					networkMonitor = new DownloadNetworkMonitor();

					notificationManager =
                            (NotificationManager)
                                    context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Package added and removed broadcasts match only when the filter has the
					// "package" data scheme. Without addDataScheme the receiver would never fire.
					IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    filter.addDataScheme("package");                    appChangeReceiver = new AppChangeReceiver();
					context.registerReceiver(appChangeReceiver, filter);

					// Registering notifyListener is queued as a further task, so it may run before
					// or after initialized becomes true.
					ThreadUtils.execute(new NotifyListenerRegistrar(DownloadManager2.this));
					initialized = true;
				}
			});
		}
	}
	/**
	 * Double-checked locking: the unsynchronised first check keeps the common path lock-free, and
	 * the second check stops two threads from both constructing.
	 */
	public static DownloadManager2 getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadManager2.class) {
				if (instance == null) {
					instance = new DownloadManager2(context);
				}
			}
		}
		return instance;
	}

    /**
     * Registered with AppContext by NotifyListenerRegistrar during setup, which is why it is
     * package-private.
     */
    com.cmcm.report.listener.AdListener notifyListener = new com.cmcm.report.listener.AdListener() {

        @Override
        public void onDownloadUpdate(DownloadInfo request, boolean isPause) {
            synchronized (tasksById) {
                DownloadTask task = tasksById.get(request.getAppId());
                if (task == null) {
                    return;
                }
                if (task.isActive()) {
                    int min = request.getProgress();
                    NotificationCompat.Builder builder = null;
                    RemoteViews remoteViews = null;
                    if (task.getBuilder() != null) {
                        builder = task.getBuilder();
                        remoteViews = task.getRemoteViews();
                    } else {
                        builder = new NotificationCompat.Builder(context);
                        // Below API 16 no RemoteViews is made, and the bare builder is cached and
                        // posted as it is.
                        if (Build.VERSION.SDK_INT >= 16) {
                            remoteViews = new RemoteViews(context.getPackageName(), R.layout.cm_remoteview_layout);
                            remoteViews.setImageViewResource(R.id.notify_icon, context.getApplicationInfo().icon);

                            remoteViews.setViewVisibility(R.id.btns_layout, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.notify_title, task.getTitle());

                            //设置删除按钮事件
                            Intent intent_delete = new Intent();
                            intent_delete.setAction("download_delete");
                            if (Build.VERSION.SDK_INT >= 12) {
                                intent_delete.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            }
                            intent_delete.putExtra(DownloadAppManager.KEY_DELETE_DATA, task.getPackageName());
                            // The delete, pause and resume PendingIntents all use getProgress() as
                            // the request code. Their different actions keep them distinct, while
                            // FLAG_UPDATE_CURRENT replaces the package-name extra when one is
                            // reused.
                            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, task.getProgress(), intent_delete, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_delete, deleteIntent);

                            builder.setContent(remoteViews)
                                    .setContentIntent(createEmptyPendingIntent())
                                    .setWhen(System.currentTimeMillis())
                                    .setPriority(Notification.PRIORITY_DEFAULT)
                                    .setSmallIcon(context.getApplicationInfo().icon);
                        }
                        task.setNotificationViews(builder, remoteViews);
                    }

                    // remoteViews is null below API 16, so the progress bar and button updates are
                    // skipped there.
                    if (remoteViews != null) {
                        remoteViews.setProgressBar(R.id.notify_progressbar, 100, request.getProgress(), false);
                        // When isPause is true, the pause icon is shown and wired to ACTION_PAUSE.
                        // When it is false, the play icon is shown and wired to "download_resume".
                        // Both send the package name as an extra.
                        if (isPause) {
                            remoteViews.setImageViewResource(R.id.btn_op, R.drawable.pause);
                            Intent intent_pause = new Intent();
                            intent_pause.setAction(DownloadAppManager.ACTION_PAUSE);
                            if (Build.VERSION.SDK_INT >= 12) {
                                intent_pause.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            }
                            intent_pause.putExtra(DownloadAppManager.KEY_PAUSE_DATA, task.getPackageName());
                            PendingIntent pauseIntent = PendingIntent.getBroadcast(context, task.getProgress(), intent_pause, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_op, pauseIntent);
                        } else {
                            remoteViews.setImageViewResource(R.id.btn_op, R.drawable.play);//设置重新下载图标
                            Intent intent_resume = new Intent();
                            intent_resume.setAction("download_resume");
                            if (Build.VERSION.SDK_INT >= 12) {
                                intent_resume.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            }
                            intent_resume.putExtra(DownloadAppManager.KEY_RESUME_DATA, task.getPackageName());
                            PendingIntent resumeIntent = PendingIntent.getBroadcast(context, task.getProgress(), intent_resume, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_op, resumeIntent);
                            Log.e("download_progress",
                                    "progress::" + request.getProgress());
                        }
                    }
                    notificationManager.notify(task.getProgress(), builder.build());
                    // min is the progress of this update. At 100 or more, the notification just
                    // posted is passed to DimensionUtils.cancelNotification under the same id.
                    if (min >= 100) {
                        DimensionUtils.cancelNotification(context, task.getProgress());
                    }
                }
            }
        }

		@Override
		public void onTaskCanceled(final int id) {
			synchronized (tasksById) {
				DownloadTask task = tasksById.get(id);
				if (task != null) {
					DimensionUtils.cancelNotification(context, task.getProgress());
					removeTask(id);
				}
			}
		}
	};

	public final void setDownloadListener(com.cmcm.report.listener.AdListener listener) {
		this.downloadListener = listener;
	}

	public final void setProgressListener(com.cmcm.report.listener.AdListener listener) {
		this.progressListener = listener;
	}

	/**
	 * Only tasks with a positive getProgress() id are passed for cancelling; every task stays in
	 * tasksById.
	 */
	public final void clearNotifications() {
		synchronized (tasksById) {
			Iterator<Map.Entry<Integer, DownloadTask>> iterator = tasksById.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, DownloadTask> entry = iterator.next();
				if (entry != null) {
					DownloadTask downloadTask = entry.getValue();
					if (downloadTask != null && downloadTask.getProgress() > 0) {
						DimensionUtils.cancelNotification(context, downloadTask.getProgress());
					}
				}
			}
		}
	}

	/**
	 * Queued on a worker thread. The task is silently dropped if setup has not finished or if it
	 * is null, so the caller gets no error either way.
	 */
	public final void addTask(final DownloadTask task) {
		ThreadUtils.execute(
				new Runnable() {
					@Override
					public void run() {
						if (!initialized) {
							return;
						}

						if (task == null) {
							return;
						}

						// The record carries getTotalSize() as its app id and taskListener as its
						// attachment; that attachment is how progress comes back to this class.
						DownloadRecord request = new DownloadRecord();
						request.setAppId(task.getTotalSize());
						request.setAppName(task.getTitle());
						request.setPackageName(task.getPackageName());
						request.setDownloadUrl(task.getUrl());
						request.setAttachment(taskListener);

						// An existing entry for the same id is kept, so a second task with that id
						// is not stored, though its record is still queued. The check and the put
						// take the lock separately.
						if (hasTask(task.getTotalSize()) == false) {
							synchronized (tasksById) {
								tasksById.put(task.getTotalSize(), task);
							}
						}

						DownloadAppManager manager = DownloadAppManager.getInstance();
						// Tasks with ids of 0 or less are stored in tasksById but never queued.
						if (request.getAppId() > 0) {
							// The time is recorded in whole seconds.
							request.setDownloadSuccessTime(System.currentTimeMillis() / 1000);
							final int networkType = NetworkHelper.getNetworkType(AppContext.appContext);
							// Network types 4 and 0 return without queuing; every other type
							// reaches manager.addTask.
							if (networkType == 4
									|| networkType == 0) {
								return;
							}

							if (networkType == 1
									|| networkType == 2
									|| networkType == 5) {
								manager.addTask(request);
							} else {
								manager.addTask(request);
							}
						}
					}
				});
	}

	/**
	 * Does nothing for ids not in tasksById. The record's progress is the percentage stored by
	 * taskListener, and the second argument becomes its package name; the engine is told through
	 * onTaskFinished.
	 */
	public final void pauseTask(final int appId, final String adId) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				boolean exists = hasTask(appId);
				if (exists) {
					DownloadRecord record = new DownloadRecord();
					record.setAppId(appId);
					record.setPackageName(adId);
					record.setProgress(getProgress(appId));
					DownloadAppManager.getInstance().onTaskFinished(record);
				}
			}
		});
	}

	/**
	 * Does the same lookup as pauseTask, but wraps the record in a DownloadInfo and sends it to
	 * onTaskError.
	 */
	public final void deleteTask(final int appId, final String adId) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				boolean exists = hasTask(appId);
				if (exists) {
					DownloadRecord record = new DownloadRecord();
					record.setAppId(appId);
					record.setPackageName(adId);
					record.setProgress(getProgress(appId));
					DownloadInfo request = new DownloadInfo(record);
					DownloadAppManager.getInstance().onTaskError(request);
				}
			}
		});
	}

	/**
	 * Takes an installed package name and matches only tasks moved to tasksByUrl on completion. A
	 * match replaces the completion notification, which has the same getProgress() id, with a
	 * tap-to-open one.
	 */
	public final void notifyInstalled(String packageName) {
        DownloadTask task;
		synchronized (tasksByUrl) {
			task = tasksByUrl.get(packageName);
		}
		if (task != null) {
			Intent intent = getLaunchIntent(packageName);
			// With no launch intent, an empty Intent is used so the notification is still posted.
			if (intent == null) {
				intent = new Intent();
			}
			// The request code is the package-name length, e.g. 5 for "a.b.c"; names of equal
			// length share one PendingIntent under FLAG_UPDATE_CURRENT.
			PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            context,
                            packageName.length(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(task.getTitle())
                    .setContentText("安装完成，点击打开")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
			notificationManager.notify(task.getProgress(), builder.build());
		}
		// progressListener is told about every package passed in, whether or not it matched a
		// task.
		if (progressListener != null) {
			progressListener.onAppInstalled(packageName);
		}
	}

	private static boolean hasTask(int appId) {
		synchronized (tasksById) {
			DownloadTask task = tasksById.get(appId);
			return task != null;
		}
	}

	/**
	 * Returns the percentage stored through setNotifyId, or 0 for an unknown id.
	 */
	private static int getProgress(int appId) {
		synchronized (tasksById) {
			DownloadTask task = tasksById.get(appId);
			if (task != null) {
				return task.getNotifyId();
			}
			return 0;
		}
	}

    /**
     * Builds a finished-state request whose progress is fixed at 100, whatever the task's state.
     */
    public static DownloadInfo toRequest(DownloadTask task) {
        DownloadInfo request = new DownloadInfo();
        request.setAppId(task.getTotalSize());
        request.setAppName(task.getTitle());
        request.setPackageName(task.getPackageName());
        request.setDownloadUrl(task.getUrl());
        request.setProgress(100);
        return request;
    }

    public final PendingIntent createEmptyPendingIntent() {
        return PendingIntent.getActivity(context, 1, new Intent(), 16);
    }

    /**
     * On API 24 and up it starts the installer without checking that the file exists; below that
     * it starts it only if the file exists. Any throwable, including one from a null file, is
     * logged and swallowed.
     */
    public static void installApk(File file, Context context) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".usfileprovider";
                Log.d("DownloadMgr", "installApk: authority = " + authority);
                Uri uri = UsFileProvider.getUriForFile(context, authority, file);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } else if (file.exists()) {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        } catch (Throwable e) {
            Log.d("DownloadMgr", "installApk: error = " + e.getMessage());
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, a missing file or a failed delete; short-circuiting means delete
        // runs only on an existing file.
        boolean deleted = file != null && file.exists() && file.delete();
        return deleted;
    }

	/**
	 * Uses DownloadEnvironment's context rather than this manager's. Returns null when the package
	 * has no launch activity or the lookup throws.
	 */
	private static Intent getLaunchIntent(String packageName) {
		DownloadEnvironment environment = DownloadEnvironment.getInstance();
		Context context = environment.getContext();
		PackageManager packageManager = context.getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception ex) {
            Log.e("stacktrace_tag", "stackerror:", ex);
        }
		return intent;
	}
}
