/*
 * Routes download operations for a task id to one of two DownloaderProxy hosts, proxy(true) or
 * proxy(false), and remembers for each id which host owns the task. A status of 1 selects
 * proxy(true), but only outside the main process; a status of 0 or an unknown status selects
 * proxy(false). In a non-main process, getStatus asks proxy(true) for that status when the proxy
 * is available, and otherwise it reads the local statusMap. startDownload picks the host through
 * startDownloadTask, which moves task info and chunks between hosts when the recorded owner
 * differs from the new one, and then hands the builder to that host. Lookups that span many tasks
 * query both hosts and merge the results by id.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.callback.DownloadError;
import com.ss.android.socialbase.downloader.callback.DownloadEventHandler;
import com.ss.android.socialbase.downloader.callback.DownloadListener2;
import com.ss.android.socialbase.downloader.callback.DownloadSegmentList;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.impls.DownloaderProxy;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;
import com.ss.android.socialbase.downloader.report.DownloadErrorReporter;
import com.ss.android.socialbase.downloader.ipc.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDispatcher {

    /**
     * Created lazily in getInstance; it is volatile so that double-checked locking publishes a
     * fully built object.
     */
    private static volatile DownloadDispatcher instance = null;
    /**
     * Local record of which host owns each id: true means proxy(true), false means proxy(false),
     * and no entry means unknown (-1). It is read and written only through the synchronized
     * setStatus and getLocalStatus.
     */
    private volatile SparseArray<Boolean> statusMap = new SparseArray<>();
    /**
     * Bound to the main looper, so the delayed setSettings call in startDownload runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<DownloadListener2> listeners = new ArrayList<>();


    /**
     * Double-checked locking: the check outside the lock avoids locking once the instance exists,
     * and the second check inside the lock stops two threads from each building an instance.
     */
    public static DownloadDispatcher getInstance() {
        if (instance == null)
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
            return instance;
    }


    public void notifyAllListeners() {
        // Holds the list's own lock while iterating and skips null entries.
        synchronized (listeners) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    listener.notifyListener();
                }
            }
        }
    }

    /**
     * Records the owner locally first. Outside the main process it then copies the same flag into
     * proxy(true) when that proxy is available, so both sides report the same status.
     */
    public void updateDownloadState(int id, boolean startTask) {
        setStatus(id, startTask);
        if (!DownloadUtils.isMainProcess() && DownloaderProxy.getProxy(true).isAvailable()) {
            DownloaderProxy.getProxy(true).setTaskFlag(id, startTask);
        }
        // When the handle service is not running yet and this process is neither the main nor the
        // remote one, DownloadHandleService is started with the id so it learns about the task.
        boolean isHandlerService = DownloadGlobals.isHandleServiceRunning();
        if (!isHandlerService && !DownloadUtils.isMainProcess() && !DownloadUtils.isRemoteProcess()) {
            Intent intent = new Intent(DownloadGlobals.getAppContext(), DownloadHandleService.class);
            intent.setAction("com.ss.android.downloader.action.PROCESS_NOTIFY");
            intent.putExtra("extra_download_id", id);
            DownloadGlobals.getAppContext().startService(intent);
        }
    }

    public synchronized void setStatus(int id, boolean startTask) {
        statusMap.put(id, startTask);
    }

    /**
     * Outside the main process, proxy(true) is asked first, so a status it holds wins over the
     * local map; otherwise the result falls back to getLocalStatus.
     */
    public int getStatus(int id) {
        if (!DownloadUtils.isMainProcess() && DownloaderProxy.getProxy(true).isAvailable()) {
            return DownloaderProxy.getProxy(true).getTaskPriority(id);
        }
        return getLocalStatus(id);
    }

    /**
     * Maps the stored entry to 1 for true, 0 for false and -1 when there is none; for example,
     * after setStatus(7, false), getLocalStatus(7) is 0 and getLocalStatus(8) is -1.
     */
    public synchronized int getLocalStatus(int id) {
        //从当前内存缓存中获取状态，如果没有，就返回-1
        return statusMap.get(id) == null ? -1 : (statusMap.get(id) ? 1 : 0);
    }

    /**
     * Returns proxy(true) only when the status is 1 and this is not the main process; a status of
     * 0 or -1, or any call made from the main process, yields proxy(false). Every per-id operation
     * below goes through this choice.
     */
    public DownloadServiceHost getStorage(int id) {
        return DownloaderProxy.getProxy(getStatus(id) == 1 && !DownloadUtils.isMainProcess());
    }

    /**
     * Returns null only when the builder or its DownloadInfo is null, and startDownload treats
     * that null as a failure.
     */
    private DownloadServiceHost startDownloadTask(DownloadBuilder builder) {
        DownloadServiceHost storage = null;
        if (builder != null) {
            DownloadInfo downloadInfo = builder.getDownloader();
            if (downloadInfo != null) {
                // Range support picks 1 or 0, but in the main process or in any non-remote process
                // the status is forced to 1, so only a remote, non-main process can end up with 0.
                int status = downloadInfo.supportsRange() ? 1 : 0;
                if (DownloadUtils.isMainProcess() || !DownloadUtils.isRemoteProcess()) {
                    status = 1;
                }
                int oldStatus = getStatus(downloadInfo.getId());
                // A negative oldStatus means the id has no recorded owner, so there is nothing to
                // move.
                if (oldStatus >= 0) {
                    //记录的状态与新状态不同时，在两个代理之间迁移任务信息和分段
                    if (oldStatus != status) {
                        try {
                            // The old owner was proxy(true) and the new owner is proxy(false). In
                            // the remote process, startTask is called on proxy(true), its
                            // DownloadInfo for the id is added to proxy(false), and the chunks are
                            // copied as well when that info has more than one chunk.
                            if (oldStatus == 1) {
                                if (DownloadUtils.isRemoteProcess()) {
                                    DownloaderProxy.getProxy(true).startTask(downloadInfo.getId());
                                    DownloadInfo oldDownloadInfo = DownloaderProxy.getProxy(true).getTask(downloadInfo.getId());
                                    if (oldDownloadInfo != null) {
                                        DownloaderProxy.getProxy(false).addTask(oldDownloadInfo);
                                    }
                                    if (oldDownloadInfo != null && oldDownloadInfo.getChunkCount() > 1) {
                                        List<DownloadChunk> list = DownloaderProxy.getProxy(true).getChunks(downloadInfo.getId());
                                        if (list != null) {
                                            list = DownloadUtils.cloneChunks(list);
                                            DownloaderProxy.getProxy(false).saveChunks(downloadInfo.getId(), list);
                                        }
                                    }
                                }
                            } else {
                                // The old owner was proxy(false) and the new owner is proxy(true).
                                // In the remote process, the chunks are copied from proxy(false)
                                // to proxy(true). Elsewhere, the builder is marked paused and
                                // proxy(true) gets state 1 for the id.
                                if (DownloadUtils.isRemoteProcess()) {
                                    DownloaderProxy.getProxy(false).startTask(downloadInfo.getId());
                                    List<DownloadChunk> list = DownloaderProxy.getProxy(false).getChunks(downloadInfo.getId());
                                    if (list != null) {
                                        list = DownloadUtils.cloneChunks(list);
                                        DownloaderProxy.getProxy(true).saveChunks(downloadInfo.getId(), list);
                                    }
                                } else {
                                    builder.setPaused(true);
                                    DownloaderProxy.getProxy(true).setTaskState(1, downloadInfo.getId());
                                }
                            }
                        } catch (Throwable throwable) {
                            //迁移失败时忽略
                        }
                    }
                }
                // The new owner is recorded even when the move threw, because the catch above
                // swallows every Throwable.
                updateDownloadState(downloadInfo.getId(), (status == 1));
                // Uses the same host rule as getStorage, applied to the new status instead of the
                // recorded one.
                storage = DownloaderProxy.getProxy(status == 1 && !DownloadUtils.isMainProcess());
            }
        }
        return storage;
    }

    /**
     * Forwards startTask to the id's current host, and does nothing when no host is returned.
     */
    public void pauseDownload(int mId) {
        DownloadServiceHost host = getStorage(mId);
        if (null != host)
            host.startTask(mId);
    }

    /**
     * Removes the task and then clears its flag on that same host.
     */
    public void cancelDownload(int mId) {
        DownloadServiceHost host = getStorage(mId);
        if (null != host) {
            host.removeTask(mId);
            host.setTaskFlag(mId, false);//需要同步清除状态
        }
    }

    public boolean isDownloading(int mId) {
        DownloadServiceHost host = getStorage(mId);
        return host != null && host.isTaskRunning(mId);
    }

    public void resetDownload(int mId) {
        DownloadServiceHost host = getStorage(mId);
        if (null != host) {
            host.clearTask(mId);
        }
    }

    public void deleteDownload(int mId) {
        DownloadServiceHost host = getStorage(mId);
        if (null != host) {
            host.cancelTask(mId);
        }
    }

    /**
     * Stops everything on proxy(false) first and then on proxy(true), whatever the per-id status
     * is.
     */
    public void clearAll() {
        DownloadServiceHost storage = DownloaderProxy.getProxy(false);
        if (null != storage) {
            storage.stopAll();
        }
        storage = DownloaderProxy.getProxy(true);
        if (null != storage) {
            storage.stopAll();
        }
    }


    public DownloadInfo getDownloadInfo(int mId) {
        DownloadServiceHost host = getStorage(mId);
        return null == host ? null : host.getTask(mId);
    }

    public int findDownloadId(String url, String targetFileName) {
        return DownloadGlobals.computeDownloadId(url, targetFileName);
    }

    /**
     * The id is computed by findDownloadId with fileName and filePath as its two arguments, and is
     * then looked up on that id's host.
     */
    public DownloadInfo getDownloadInfoByNameAndPath(String fileName, String filePath) {
        int id = findDownloadId(fileName, filePath);
        DownloadServiceHost host = getStorage(id);
        return null == host ? null : host.getTask(id);
    }

    public DownloadSegmentList getChunks(int mId) {
        DownloadServiceHost host = getStorage(mId);
        return null == host ? null : host.getTaskStatus(mId);
    }


    /**
     * Fills array keyed by id, and the first entry seen for an id wins: entries already in array
     * beat both lists, and multiResult beats singleBak. Null lists and null entries are skipped.
     * The result follows SparseArray key order, which is ascending id; for example, multiResult
     * [5→A] and singleBak [5→B, 2→C] give [C, A].
     */
    private List<DownloadInfo> mergeDownloadInfos(List<DownloadInfo> multiResult, List<DownloadInfo> singleBak, SparseArray<DownloadInfo> array) {
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        if (multiResult != null) {
            for (DownloadInfo downloadInfo : multiResult) {
                if (downloadInfo != null && array.get(downloadInfo.getId()) == null) {
                    array.put(downloadInfo.getId(), downloadInfo);
                }
            }
        }

        if (singleBak != null) {
            for (DownloadInfo downloadInfo : singleBak) {
                if (downloadInfo != null && array.get(downloadInfo.getId()) == null) {
                    array.put(downloadInfo.getId(), downloadInfo);
                }
            }
        }
        for (int i = 0; i < array.size(); i++) {
            downloadInfoList.add(array.get(array.keyAt(i)));
        }
        return downloadInfoList;
    }


    /**
     * Both hosts are queried with getTasksByHost and the results merged, and proxy(false) wins
     * when both return the same id.
     */
    public List<DownloadInfo> getDownloadInfosByUrl(String url) {
        //两个代理中的任务都需要遍历
        List<DownloadInfo> multiResult = null;
        List<DownloadInfo> singleBak = null;
        DownloadServiceHost host = DownloaderProxy.getProxy(false);
        if (null != host) {
            multiResult = host.getTasksByHost(url);
        }
        host = DownloaderProxy.getProxy(true);
        if (null != host) {
            singleBak = host.getTasksByHost(url);
        }
        SparseArray<DownloadInfo> array = new SparseArray<>();
        return mergeDownloadInfos(multiResult, singleBak, array);
    }

    /**
     * Passes the same id list to restoreTasks on proxy(false) and then on proxy(true).
     */
    public void removeDownloadInfos(List<String> ids) {
        DownloadServiceHost host = DownloaderProxy.getProxy(false);
        if (null != host) {
            host.restoreTasks(ids);
        }
        host = DownloaderProxy.getProxy(true);
        if (null != host) {
            host.restoreTasks(ids);
        }
    }

    /**
     * Forwards pauseTask to the id's current host.
     */
    public void onDownloadRetry(int downloadId) {
        DownloadServiceHost host = getStorage(downloadId);
        if (host != null) {
            host.pauseTask(downloadId);
        }
    }

    /**
     * Forwards resumeTask to the id's current host.
     */
    public void onDownloadCompleted(int downloadId) {
        DownloadServiceHost host = getStorage(downloadId);
        if (host != null) {
            host.resumeTask(downloadId);
        }
    }

    /**
     * Forwards retryTask to the id's current host.
     */
    public void onDownloadPaused(int downloadId) {
        DownloadServiceHost host = getStorage(downloadId);
        if (host != null) {
            host.retryTask(downloadId);
        }
    }

    public void setDownloadCallback(int downloadId, DownloadEventHandler eventHandler) {
        DownloadServiceHost host = getStorage(downloadId);
        if (host != null) {
            host.setTaskListener(downloadId, eventHandler);
        }
    }

    /**
     * Returns false for a null DownloadInfo or when no host is found; otherwise it returns the
     * host's isTaskValid result.
     */
    public boolean checkDownloadInfo(DownloadInfo downloadInfo) {
        DownloadServiceHost host;
        boolean status = false;
        if (downloadInfo != null) {
            host = getStorage(downloadInfo.getId());
            if (host != null) {
                status = host.isTaskValid(downloadInfo);
            }
        }
        return status;
    }


    /**
     * Same merge as getDownloadInfosByUrl, except that each host is queried with getTasksByUrl.
     */
    public List<DownloadInfo> getDownloadInfoListByName(String fileName) {
        List<DownloadInfo> multiResult = null;
        List<DownloadInfo> singleBak = null;
        DownloadServiceHost host = DownloaderProxy.getProxy(false);
        if (null != host) {
            multiResult = host.getTasksByUrl(fileName);
        }
        host = DownloaderProxy.getProxy(true);
        if (null != host) {
            singleBak = host.getTasksByUrl(fileName);
        }

        SparseArray<DownloadInfo> array = new SparseArray<>();
        return mergeDownloadInfos(multiResult, singleBak, array);
    }

    /**
     * startDownloadTask returns null whenever the builder or its info is null, so the else branch
     * always has a non-null builder.
     */
    public void startDownload(final DownloadBuilder builder) {
        final DownloadServiceHost host = startDownloadTask(builder);
        if (host == null) {//startDownloadTask 失败后，上报错误
            if (builder != null) {
                //未查找到对应的下载处理器
                BaseException error = new BaseException(1003, "tryDownload but getDownloadHandler failed");
                // Reports error 1003 through the builder's notifier, with the DownloadInfo's
                // result code, or 0 when the info is null.
                DownloadErrorReporter.reportError(builder.getNotifier(), builder.getDownloader(), error, builder.getDownloader() != null ? builder.getDownloader().getResultCode() : 0);
            }
        } else {
            // The builder is paused only when startDownloadTask moved a task from proxy(false) to
            // proxy(true) outside the remote process; in that case setSettings is posted to the
            // main looper 500 ms later instead of being called at once.
            if (builder.isPaused()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        host.setSettings(builder);
                    }
                }, 500);
            } else {
                host.setSettings(builder);
            }
        }
    }

    public boolean isDownloadCompleted(int downloadId) {
        DownloadServiceHost host = getStorage(downloadId);
        return (host != null) && host.isTaskCompleted(downloadId);
    }


    /**
     * Id 0 is ignored. Otherwise the id is marked as owned by proxy(true) in the local map only,
     * because setStatus is used rather than updateDownloadState, and proxy(true) is asked to
     * refresh its tasks.
     */
    public void enqueueDownload(int downloadId) {
        if (downloadId != 0) {
            setStatus(downloadId, true);
            DownloadServiceHost host = DownloaderProxy.getProxy(true);
            if (null != host) {
                host.refreshTasks();
            }

        }
    }


    /**
     * 取出当前id的{@link DownloadError}对象
     */

    public DownloadError getDownloadResponse(int downloadId) {
        // Null when no host is found; otherwise the host's stored error for the id.
        DownloadServiceHost host = getStorage(downloadId);
        return null == host ? null : host.getTaskError(downloadId);
    }
}
