package com.cmcm.download.framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cmcm.download.db.DbStatusHelper;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.BackgroundHandlerThread;
import com.cmcm.download.file.DownloadConstants;
import com.cmcm.download.file.DownloadFiles;
import com.cmcm.download.file.DownloadLogger;
import com.cmcm.download.task.TaskInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the rows of the download provider: each pending row (control 0, status 0/190/192/194, or 193
 * once its retry time has come) gets a DownloadThread. Rows in the provider are re-read on every
 * start, so DownloadProvider's insert/update and DownloadReceiver's wake-up drive it. It also keeps
 * the download notifications in line with the rows.
 */
public class DownloadService extends Service {
    private static final String TAG = "GMDLDMGR";
    private static final String EXTRA_NETWORK = "network_state";
    private static final String CHANNEL_ID = "cm_download";

    /** Rows known to the service by id; a running DownloadThread reads its TaskInfo in place. */
    private static final Map<Integer, TaskInfo> tasks = new HashMap<>();

    /** Final status whose notification has been posted, by row id. */
    private static final Map<Integer, Integer> finishedNotified = new HashMap<>();

    private static ContentObserver observer;
    private static Context observedContext;

    private static final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateFromProvider(AppContextHolder.getAppContext());
        }
    };

    /**
     * Starts the service after delayMs (0 for now). A null context uses the application context.
     */
    public static void start(Context context, long delayMs) {
        final Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getAppContext();
        if (ctx == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ctx.startService(new Intent(ctx, DownloadService.class));
            }
        };
        if (delayMs > 0) {
            BackgroundHandlerThread.postDelayed(r, delayMs);
        } else {
            r.run();
        }
    }

    /**
     * what: 1 wifi available, 3 mobile available (from onNetworkAvailable); 2 network up, 4 network
     * down (from onNetworkStateChanged).
     */
    public static void notifyNetworkState(Context context, int what) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_NETWORK, what);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppContextHolder.getAppContext() == null) {
            AppContextHolder.setAppContext(getApplicationContext());
        }
        synchronized (tasks) {
            if (observer == null || observedContext != getApplicationContext()) {
                observedContext = getApplicationContext();
                // every row change (progress, a thread's end) re-reads the rows, a little later
                observer = new ContentObserver(BackgroundHandlerThread.getHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        BackgroundHandlerThread.removeTask(updateRunnable);
                        BackgroundHandlerThread.postDelayed(updateRunnable, 300);
                    }
                };
                getContentResolver().registerContentObserver(DownloadProvider.getContentUri(this), true, observer);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int what = intent != null ? intent.getIntExtra(EXTRA_NETWORK, 0) : 0;
        final Context ctx = getApplicationContext();
        BackgroundHandlerThread.post(new Runnable() {
            @Override
            public void run() {
                if (what == 1 || what == 3) {
                    // wifi resumes every row; on mobile only the rows a user resumed
                    DownloadDBProxy.cleanupItems(ctx, what == 1);
                } else if (what == 4) {
                    DownloadDBProxy.pauseAllItems(ctx, false);
                }
                updateFromProvider(ctx);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Reads every row, starts the runnable ones, schedules the next retry and updates notifications.
     */
    static void updateFromProvider(Context ctx) {
        if (ctx == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long nextWake = Long.MAX_VALUE;
        boolean networkOk = DownloadFiles.isNetworkAvailable(ctx);
        boolean wifi = DownloadFiles.isWifi(ctx);
        Set<Integer> seen = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(DownloadProvider.getContentUri(ctx), null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                seen.add(id);
                TaskInfo info;
                boolean fresh = false;
                synchronized (tasks) {
                    info = tasks.get(id);
                    if (info == null) {
                        info = new TaskInfo();
                        tasks.put(id, info);
                        fresh = true;
                    }
                }
                synchronized (info) {
                    readRow(cursor, info);
                }
                boolean onlyWifi = cursor.getInt(cursor.getColumnIndexOrThrow("only_wifi")) == 1;
                // 192/194 of a row this process ran means its thread is ending; after a restart
                // of the process such a row is started again
                boolean stale = !fresh && (info.httpCode == 192 || info.httpCode == 194);
                if (!info.cancelled && !stale && info.isRetryableStatus(info.updatedAt)) {
                    long due = info.httpCode == 193 && info.retryCount > 0 ? info.computeNextRetry() : now;
                    if (!info.isNetworkAllowed(networkOk, false) || (onlyWifi && !wifi)) {
                        DownloadLogger.logInfo(TAG, "waiting for network " + info.fileName);
                    } else if (due <= now) {
                        DownloadLogger.logInfo(TAG, "start DownloadThread " + info.fileName);
                        info.cancelled = true;
                        new DownloadThread(ctx, info).start();
                    } else {
                        nextWake = Math.min(nextWake, due);
                    }
                }
                updateNotification(ctx, cursor, info);
            }
        } catch (Throwable e) {
            DownloadLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (tasks) {
            tasks.keySet().retainAll(seen);
            finishedNotified.keySet().retainAll(seen);
        }
        if (nextWake != Long.MAX_VALUE) {
            BackgroundHandlerThread.removeTask(updateRunnable);
            BackgroundHandlerThread.postDelayed(updateRunnable, nextWake - now);
        }
    }

    /**
     * Column to field, as DownloadThread reads them: fileName is the URL, referer the hint, name the
     * file path, url the stored ETag, speed the stored Last-Modified (kept in "referer"), etag the
     * extra JSON, sourceType the control and httpCode the status.
     */
    private static void readRow(Cursor c, TaskInfo info) {
        info.taskId = c.getInt(c.getColumnIndexOrThrow("_id"));
        info.fileName = c.getString(c.getColumnIndexOrThrow("uri"));
        info.allowMobile = c.getInt(c.getColumnIndexOrThrow("no_integrity")) == 1;
        info.referer = c.getString(c.getColumnIndexOrThrow("hint"));
        info.userAgent = c.getString(c.getColumnIndexOrThrow("useragent"));
        info.name = c.getString(c.getColumnIndexOrThrow("_data"));
        info.savePath = c.getString(c.getColumnIndexOrThrow("apkid"));
        info.mimeType = c.getString(c.getColumnIndexOrThrow("mimetype"));
        info.status = c.getInt(c.getColumnIndexOrThrow("destination"));
        info.installType = c.getInt(c.getColumnIndexOrThrow("visibility"));
        info.sourceType = c.getInt(c.getColumnIndexOrThrow("control"));
        info.httpCode = c.getInt(c.getColumnIndexOrThrow("status"));
        info.retryCount = c.getInt(c.getColumnIndexOrThrow("numfailed"));
        int method = c.getInt(c.getColumnIndexOrThrow("method"));
        info.retryAfter = method & 0xfffffff;
        info.priority = method >> 28;
        info.baseTime = c.getLong(c.getColumnIndexOrThrow("lastmod"));
        info.localPath = c.getString(c.getColumnIndexOrThrow("notificationpackage"));
        info.tag = c.getString(c.getColumnIndexOrThrow("notificationclass"));
        info.description = c.getString(c.getColumnIndexOrThrow("description"));
        info.displayName = c.getString(c.getColumnIndexOrThrow("cookiedata"));
        info.fileKey = c.getString(c.getColumnIndexOrThrow("title"));
        info.url = c.getString(c.getColumnIndexOrThrow("etag"));
        info.sizeLimit = c.isNull(c.getColumnIndexOrThrow("total_bytes")) ? -1 : c.getLong(c.getColumnIndexOrThrow("total_bytes"));
        info.updatedAt = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
        info.speed = c.getString(c.getColumnIndexOrThrow("referer"));
        info.showNotify = info.installType == 1;
        info.etag = c.getString(c.getColumnIndexOrThrow("extra"));
        info.visible = info.installType != 2;
        if (info.jitter == 0) {
            info.jitter = TaskInfo.RANDOM.nextInt(1001);
        }
    }

    /**
     * Visibility 1 rows show progress while running and a finished notification (tap opens the
     * file, a failure offers retry). Other rows have theirs removed.
     */
    private static void updateNotification(Context ctx, Cursor c, TaskInfo info) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        int status = info.httpCode;
        if (info.installType != 1 || DbStatusHelper.isCached(status) || status == 490) {
            nm.cancel(info.taskId);
            return;
        }
        if (DbStatusHelper.isSuccessStatus(status) || DbStatusHelper.isFailureStatus(status)) {
            Integer posted = finishedNotified.put(info.taskId, status);
            if (posted != null && posted == status) {
                return;
            }
        } else {
            finishedNotified.remove(info.taskId);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        Uri rowUri = ContentUris.withAppendedId(DownloadProvider.getContentUri(ctx), info.taskId);
        String title = c.getString(c.getColumnIndexOrThrow("title"));
        if (TextUtils.isEmpty(title)) {
            title = info.referer;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setContentTitle(title);
        String action;
        if (DbStatusHelper.isSuccessStatus(status)) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true);
            action = DownloadConstants.ACTION_DOWNLOAD_OPEN;
        } else if (DbStatusHelper.isFailureStatus(status)) {
            builder.setSmallIcon(android.R.drawable.stat_sys_warning).setAutoCancel(true);
            action = DownloadConstants.ACTION_DOWNLOAD_RETRY;
        } else {
            long total = info.sizeLimit;
            int percent = total > 0 ? (int) (info.updatedAt * 100 / total) : 0;
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
                    .setProgress(100, percent, total <= 0).setContentText(percent + "%");
            action = DownloadConstants.ACTION_DOWNLOAD_LIST;
        }
        Intent intent = new Intent(action, rowUri, ctx, DownloadReceiver.class);
        builder.setContentIntent(PendingIntent.getBroadcast(ctx, info.taskId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        nm.notify(info.taskId, notification);
    }
}
