/*
 * Keeps download tasks and weakly held listeners in one shared instance, each keyed by package
 * name. The first getInstance call starts a thread that builds a running task for every ad in
 * AdDatabase and then sets started, which startPolling waits on. Each restored task gets a
 * dispatcher from createCallbackDispatcher. That dispatcher forwards onReport and onProgress to
 * the listeners registered with addCallback and answers isHandled from the task table.
 * DownloadIpcClient looks tasks up here when the download service replies.
 */
package com.us.imp.down;

import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.ReportListener;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.DownloadTask;
import com.us.imp.internal.loader.AdDatabase;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载管理器，用来维护广告下载任务
 */
public final class DownloadManager2 {
    private static volatile DownloadManager2 instance = null;
    /**
     * Listeners are held through WeakReference, so registering one does not keep it alive; cleared
     * references stay in the list.
     */
    private Hashtable<String, ArrayList<WeakReference<ReportListener>>> callbacks;
    private Hashtable<String, DownloadTask> tasks;
    /**
     * Set by the restore thread once every stored ad has been turned into a task; startPolling
     * reads it.
     */
    private boolean started;

    private DownloadManager2() {
        this.callbacks = new Hashtable<String, ArrayList<WeakReference<ReportListener>>>();
        this.tasks = new Hashtable<String, DownloadTask>();
        this.started = false;
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized ("DownloadDataManager") {
                if (instance == null) {
                    // instance is assigned before the restore thread starts, since that thread
                    // reads instance directly.
                    instance = new DownloadManager2();
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            // restore a download task for every ad known to the loader
                            for (AdInfo adInfo : AdDatabase.getInstance().getAllAds()) {
                                String packageName = adInfo.getPackageName();
                                String apkUrl = adInfo.getUrl();
                                String posId = adInfo.getPosId();
                                // A title of X gives the display name 准备下载 X, while the plain
                                // title goes into the AdItem.
                                String appName = "准备下载 " + adInfo.getTitle();

                                String title = adInfo.getTitle();
                                String clickUrl = adInfo.getClickUrl();
                                int typeCode = adInfo.getTypeCode();
                                String impressionUrl = adInfo.getImpressionUrl();
                                int sourceType = adInfo.getSourceType();
                                String toastText = adInfo.getToastText();

                                AdItem adItem = new AdItem(title, packageName, apkUrl, typeCode, impressionUrl, clickUrl, sourceType, toastText);
                                DownloadTask downloadTask = new DownloadTask(adItem, posId, appName, instance.createCallbackDispatcher());
                                downloadTask.setRunning(true);
                                // Inserts only when the package has no task yet, so a task added
                                // earlier through putTask is kept over the restored one.
                                synchronized (instance.tasks) {
                                    if (instance.tasks.get(packageName) == null) {
                                        instance.tasks.put(packageName, downloadTask);
                                    }
                                }
                            }
                            instance.started = true;
                        }
                    }).start();
                }
            }
        }
        return instance;
    }

    /**
     * Reads instance directly, so getInstance must have been called before; otherwise instance is
     * null.
     */
    public static void startPolling(final AdListener adListener) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean initialized = false;
                // 20 rounds; waits 50 ms in each round while the tasks are not restored yet
                for (int i = 0; i < 20; i++) {
                    initialized = instance.started;
                    if (initialized) {
                        final ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
                        // Copies the task values into a new list before handing off to the main
                        // thread.
                        Iterator<Map.Entry<String, DownloadTask>> it = instance.tasks.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, DownloadTask> entry = it.next();
                            downloadTasks.add(entry.getValue());
                        }
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                // the collected tasks are not delivered to the listener
                            }
                        });
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * A null key is ignored; otherwise the task, if found, is cancelled before both its task entry
     * and its listener list are removed.
     */
    public final void removeTaskAndCallbacks(String key) {
        if (key != null) {
            DownloadTask task = getTask(key);
            if (task != null) {
                task.cancel();
            }
            tasks.remove(key);
            callbacks.remove(key);
        }
    }

    /**
     * A replacement task inherits the status and progress of the task it replaces, so the package
     * keeps its state. For example, an old task at status 3 and progress 40 makes the new one 3
     * and 40.
     */
    public final void putTask(String key, DownloadTask task) {
        DownloadTask downloadTask = tasks.get(key);
        if (downloadTask != null) {
            task.setStatus(downloadTask.getStatus());
            task.setProgress(downloadTask.getProgress());
        }
        tasks.put(key, task);
    }

    public final DownloadTask getTask(String str) {
        DownloadTask downloadTask = null;
        // Null or empty names return null without touching the table, since Hashtable rejects a
        // null key.
        if (!TextUtils.isEmpty(str)) {
            downloadTask = tasks.get(str);
        }
        return downloadTask;
    }

    public final void removeTask(String packageName) {
        tasks.remove(packageName);
    }

    /**
     * The list creation, the duplicate check and the add are all under the lock.
     */
    public final void addCallback(String packageName, ReportListener reportListener) {
        ArrayList<WeakReference<ReportListener>> arrayList;
        boolean contains = false;
        // Uses the same literal lock as getInstance and the dispatcher's list copies, so the
        // dispatcher never copies a list while this block is changing it.
        synchronized ("DownloadDataManager") {
            if (callbacks.get(packageName) == null) {
                arrayList = new ArrayList<WeakReference<ReportListener>>();
                callbacks.put(packageName, arrayList);
            } else {
                arrayList = callbacks.get(packageName);
            }
            Iterator<WeakReference<ReportListener>> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                WeakReference<ReportListener> reportListener2 = it.next();
                // A duplicate is a live reference to the very same object; a cleared or different
                // reference leaves contains false, and the scan goes on.
                if (null == reportListener2 || null == reportListener2.get() || reportListener2.get() != reportListener) {
                    contains = false;
                } else {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                // Each new listener object adds one entry; cleared entries are left in place.
                arrayList.add(new WeakReference<ReportListener>(reportListener));
            }
        }
    }

    /**
     * Each call builds a new dispatcher that holds no package itself; it routes by the packageName
     * passed to each call.
     */
    public final ReportListener createCallbackDispatcher() {
        return new ReportListener() {
            @Override
            public final void onReport(String packageName, String status) {
                ArrayList<WeakReference<ReportListener>> cb = callbacks.get(packageName);
                if (cb != null) {
                    Iterator<WeakReference<ReportListener>> it;
                    synchronized ("DownloadDataManager") {
                        // Copies the list under the lock and iterates the copy outside it, so
                        // listener callbacks run without the lock held and a concurrent
                        // addCallback does not disturb the iteration.
                        it = new ArrayList<WeakReference<ReportListener>>(cb).iterator();
                    }
                    while (it.hasNext()) {
                        WeakReference<ReportListener> reportListener = it.next();
                        ReportListener rl = reportListener.get();
                        if (rl != null) {
                            rl.onReport(packageName, status);
                        } else {
                            DimensionUtils.log("released callback ");
                        }
                    }
                }
            }

            @Override
            public final void onProgress(String packageName, int progress, int status) {
                // notify progress to callbacks
                ArrayList<WeakReference<ReportListener>> cb = callbacks.get(packageName);
                // Same copy-then-iterate pattern as onReport, except that cleared references are
                // skipped without logging.
                if (cb != null) {
                    Iterator<WeakReference<ReportListener>> it;
                    synchronized ("DownloadDataManager") {
                        it = new ArrayList<WeakReference<ReportListener>>(cb).iterator();
                    }
                    while (it.hasNext()) {
                        WeakReference<ReportListener> reportListener = it.next();
                        ReportListener rl = reportListener.get();
                        if (rl != null) {
                            rl.onProgress(packageName, progress, status);
                        }
                    }
                }
                // status 7 drops the task
                if (7 == status) {
                    // Only the task entry goes; the package's listener list stays in callbacks.
                    removeTask(packageName);
                }
            }

            @Override
            public final boolean isHandled(String packageName) {
                // False for a null name or for a package with no task; otherwise the result of the
                // task's isFinished.
                boolean isFinished = false;
                if (packageName == null) {
                    return isFinished;
                }
                DownloadTask task = tasks.get(packageName);
                if (task != null) {
                    isFinished = task.isFinished();
                }
                return isFinished;
            }
        };
    }
}
