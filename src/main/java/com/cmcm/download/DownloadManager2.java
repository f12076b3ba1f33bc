/*
 * Acts as the process-wide entry point of the download library. init stores the context and app
 * tag, registers package-added and connectivity receivers, and initializes a listener depot. Later
 * calls route item operations to DownloadDBProxy, which keys items by Uri, and route per-URL
 * filters, global change listeners and status observers to their registries. Download and install
 * callbacks are single slots, and network changes reach DownloadService as numeric codes. Several
 * methods skip their work while the context from init is still null.
 */
package com.cmcm.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.BackgroundHandlerThread;
import com.cmcm.download.file.DownloadLogger;
import com.cmcm.download.file.FileUtils;
import com.cmcm.download.framework.CompositeDownloadListener;
import com.cmcm.download.framework.DldNetReceiver;
import com.cmcm.download.framework.DldPkgReceiver;
import com.cmcm.download.framework.DownloadCallback;
import com.cmcm.download.framework.DownloadChangeListener;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.framework.DownloadFilter;
import com.cmcm.download.framework.DownloadObserverList;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.download.framework.DownloadStub;
import com.cmcm.download.framework.InstallStateListener;
import com.cmcm.download.framework.ProcessUtils;
import com.cmcm.download.framework.StringCallback;
import com.cmcm.download.framework.TextCallback;
import com.cmcm.download.report.AppStatusReport;
import com.cmcm.download.report.MainProcessReport;
import com.cmcm.download.task.DownloadState;
import com.us.api.UsFileProvider;

import java.io.File;
import java.util.List;

public class DownloadManager2 {
    public static final String TAG = "GMDLDMGR";
    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager2 instance = null;
    private Context context;
    private DownloadStub downloadCore = null;
    /**
     * Shares this class's simple name but is a separate framework type; it holds URL-keyed
     * filters, global listeners and the install listener.
     */
    private com.cmcm.download.framework.DownloadManager2 listenerDepot = new com.cmcm.download.framework.DownloadManager2();
    private DldPkgReceiver pkgReceiver = null;
    private DldNetReceiver netReceiver = null;
    private StringCallback downloadCallback = null;
    private DownloadObserverList statusRegistry = new DownloadObserverList();
    private TextCallback installCallback = null;
    private String appTag;
    /**
     * Set by init on both success and failure, so the setup in init runs at most once.
     */
    private boolean initialized = false;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public DownloadStub getDownloadCore() {
        return this.downloadCore;
    }

    public Context getContext() {
        // Reads through the singleton, so the result is null until init has run.
        return getInstance().context;
    }

    public String getAppTag() {
        return appTag;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean init(final Context context, String appTag) {
        DownloadLogger.logInfo(TAG, "initDownload begin");
        // A repeated call returns true and keeps the first context and app tag.
        if (isInitialized()) {
            return true;
        } else {
            this.appTag = appTag;
            this.context = context;
            AppContextHolder.setAppContext(this.context);
            ProcessUtils.init(this.context);
            // Scheduled before the receivers and depot are set up; the work itself runs later on
            // the background handler.
            restorePendingDownloads(context);
            this.listenerDepot.addListener(new CompositeDownloadListener());
            // The null checks keep each receiver from being registered twice with the context.
            if (this.pkgReceiver == null) {
                this.pkgReceiver = new DldPkgReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                context.registerReceiver(this.pkgReceiver, filter);
            }
            if (this.netReceiver == null) {
                this.netReceiver = new DldNetReceiver();
                context.registerReceiver(this.netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            // A failed depot init still leaves the manager marked initialized, so the false result
            // is seen only by this first caller.
            if (!this.listenerDepot.init(context)) {
                DownloadLogger.logInfo(TAG, "initDownload exit(mListenerDepot.init failed)");
                this.initialized = true;
                return false;
            } else {
                DownloadLogger.logInfo(TAG, "initDownload exit true" + appTag);
                this.initialized = true;
                return true;
            }
        }
    }

    public void setDownloadCallback(StringCallback callback) {
        // A null callback is ignored, so once set the download callback cannot be cleared; the
        // install callback setter below accepts null.
        if (callback != null) {
            this.downloadCallback = callback;
        }
    }

    public void notifyCallback(String id) {
        if (this.downloadCallback != null) {
            this.downloadCallback.onValue(id);
        }
    }

    public void setInstallCallback(TextCallback callback) {
        this.installCallback = callback;
    }

    public void notifyInstall(String filePath) {
        // Empty paths are dropped before reaching the install callback.
        if (!TextUtils.isEmpty(filePath) && this.installCallback != null) {
            this.installCallback.onText(filePath);
        }
    }

    private void restorePendingDownloads(final Context context) {
        // Runs only in the process ProcessUtils reports as the worker, 25000 ms after init, and
        // reports each stored item's state; a null query result is reported once as null, while
        // null entries in the list are skipped.
        if (context != null && ProcessUtils.isWorkerProcess()) {
            BackgroundHandlerThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<DownloadState> downloadProgressList =
                            DownloadDBProxy.queryAllItems(context);
                    if (downloadProgressList == null) {
                        AppStatusReport.reportAppStatus(null);
                    } else {
                        for (DownloadState downloadProgress : downloadProgressList) {
                            if (downloadProgress != null) {
                                AppStatusReport.reportAppStatus(downloadProgress);
                            }
                        }
                    }

                }
            }, 25000L);
        }
    }

    private void setOnlyWifiDownload(Context context) {
        // Passes only_wifi = true to DownloadDBProxy.updateAllItems for the stored items.
        ContentValues values = new ContentValues();
        values.put("only_wifi", Boolean.valueOf(true));
        DownloadDBProxy.updateAllItems(context, values);
    }

    public Uri addDownload(DownloadRequest request, DownloadFilter listener) {
        // Returns null for a null request or an empty URL; otherwise the filter is registered
        // under the URL before the item is inserted.
        if (request != null && !TextUtils.isEmpty(request.getUrl()) && this.listenerDepot != null) {
            if (listener != null) {
                this.listenerDepot.registerFilter(request.getUrl(), listener);
            }

            Uri downlaodUri = DownloadDBProxy.insertItem(this.context, request);
            return downlaodUri;
        } else {
            return null;
        }
    }

    public void registerListener(String filterKey, DownloadFilter listener) {
        if (this.listenerDepot != null && listener != null && !TextUtils.isEmpty(filterKey)) {
            this.listenerDepot.registerFilter(filterKey, listener);
        }
    }

    public void removeListener(String filterKey, DownloadFilter listener) {
        if (this.listenerDepot != null) {
            this.listenerDepot.unregisterFilter(filterKey, listener);
        }
    }

    public void removeListeners(String filterKey) {
        if (this.listenerDepot != null) {
            this.listenerDepot.removeFilters(filterKey);
        }
    }

    public void pauseDownload(Uri downloadId, boolean byUser) {
        // Pause and resume both do nothing until init has set the context or when the Uri is null;
        // the byUser and remainPaused flags pass straight to DownloadDBProxy.
        if (this.context != null && downloadId != null) {
            DownloadDBProxy.pauseItem(this.context, downloadId, byUser);
        }
    }

    public void resumeDownload(Uri downloadId, boolean byUser, boolean remainPaused) {
        if (this.context != null && downloadId != null) {
            DownloadDBProxy.resumeItem(this.context, downloadId, byUser, remainPaused);
        }
    }

    public void deleteDownload(Uri downloadId) {
        if (downloadId != null) {
            // The record is read first because its URL and file path are still needed after the
            // row is gone.
            DownloadState downloadState = DownloadDBProxy.queryItem(this.context, downloadId, false);
            if (downloadState != null) {
                if (!DownloadDBProxy.deleteItem(this.context, downloadId)) {
                    Log.e("GMDLDMGR", String.format("deleteDownload record failed. %s",
                            downloadId.toString()));
                } else {
                    // Listeners are keyed by URL, matching how addDownload registers them.
                    this.removeListeners(downloadState.getUrl());
                }

                // The downloaded file is removed even when deleting the record failed.
                String path = downloadState.getPath();
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.deleteIfFile(path);
                }
            }
        }

    }

    public void deleteDownloadById(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            // The id is looked up as a URL, so the same string also serves as the listener key
            // removed below.
            DownloadState downloadState =
                    DownloadDBProxy.queryItemByUrl(this.context, downloadId);
            if (downloadState != null) {
                Uri uri = downloadState.getUri();
                if (uri != null) {
                    if (!DownloadDBProxy.deleteItem(this.context, uri)) {
                        Log.e("GMDLDMGR", String.format("deleteDownload record failed. %s",
                                uri.toString()));
                    } else {
                        this.removeListeners(downloadId);
                    }

                    String path = downloadState.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        FileUtils.deleteIfFile(path);
                    }
                }
            }
        }

    }

    /**
     * Unlike registerListener, these listeners are not tied to a filter key.
     */
    public void addGlobalListener(DownloadChangeListener listener) {
        if (this.listenerDepot != null) {
            this.listenerDepot.addListener(listener);
        }
    }

    public void removeGlobalListener(DownloadChangeListener listener) {
        if (this.listenerDepot != null) {
            this.listenerDepot.removeListener(listener);
        }
    }

    /**
     * Status observers sit in a separate registry; dispatchStatus pushes a DownloadState to them.
     */
    public void addStatusObserver(DownloadCallback observer) {
        this.statusRegistry.addObserver(observer);
    }

    public void removeStatusObserver(DownloadCallback observer) {
        this.statusRegistry.removeObserver(observer);
    }

    public void dispatchStatus(DownloadState state) {
        this.statusRegistry.notifyObservers(state);
    }

    public void registerObserver(InstallStateListener installStateListener) {
        // Despite the name, this passes the listener to the depot's setInstallListener rather than
        // the status registry.
        this.listenerDepot.setInstallListener(installStateListener);
    }

    public void onNetworkAvailable(boolean wifi) {
        if (this.context != null) {
            // Wi-Fi maps to 1 and other networks to 3; onNetworkStateChanged uses 2 and 4, so the
            // four codes keep the two calls apart at DownloadService.
            int what = wifi ? 1 : 3;
            DownloadService.notifyNetworkState(this.context, what);
        }
    }

    public void onNetworkStateChanged(boolean availability) {
        if (this.context != null) {
            int what = availability ? 2 : 4;
            DownloadService.notifyNetworkState(this.context, what);
        }
    }

    public static void openApkFile(Context context, String path, String gameId, String packageName,
                                   byte sourceScene, byte installSrc) {
        // A null context or empty path does nothing, not even a report.
        if (context != null && !TextUtils.isEmpty(path)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(path);
                File file = new File(path);
                // A missing file is reported with its own codes and ends the method before any
                // intent is built.
                if (!file.exists()) {
                    (new MainProcessReport()).report(gameId, packageName,
                            (byte) 10, 0, 0, (byte) 3,
                            sourceScene, installSrc);
                    return;
                }

                String scheme = uri.getScheme();
                // A plain path has no scheme and goes out as the app's FileProvider URI. A path
                // that already has a scheme is passed through unchanged.
                if (scheme == null) {
                    // The FileProvider authority is the app tag from init plus .usfileprovider, so
                    // it must match the provider declared under that name.
                    intent.setDataAndType(UsFileProvider.getUriForFile(context, getInstance().getAppTag() + ".usfileprovider", file),
                            "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                }

                // FLAG_ACTIVITY_NEW_TASK is required when the context is not
                // an Activity; the read grant lets the installer open the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If starting the activity throws, the exception is printed and the report after
                // the try block still runs with the same codes as a normal launch.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            (new MainProcessReport()).report(gameId, packageName,
                    (byte) 6, 0, 0, (byte) 1, sourceScene, installSrc);
        }
    }
}
