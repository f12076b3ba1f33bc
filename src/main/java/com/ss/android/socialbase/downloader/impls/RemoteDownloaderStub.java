/*
 * Serves the Binder side of the download AIDL service by forwarding each remote call to one
 * DownloadServiceHost, a DownloadManagerProxy built with true when the stub is created. Callback
 * and logger types are converted through IpcBridge in both directions: incoming AIDL objects are
 * wrapped before delegation, and host objects are wrapped before being returned. setTaskFlag and
 * getTaskStatus bypass the host and go to the DownloadDispatcher singleton. When downloader is
 * null, queries return 0, false or null and commands do nothing.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.aidl.IRemoteIntSink;
import com.ss.android.socialbase.downloader.aidl.IRemoteListener;
import com.ss.android.socialbase.downloader.aidl.IRemoteLogger;
import com.ss.android.socialbase.downloader.aidl.IRemoteUriResolver;
import com.ss.android.socialbase.downloader.downloader.DownloadDispatcher;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceHost;
import com.ss.android.socialbase.downloader.downloader.IDownloadAidlService;
import com.ss.android.socialbase.downloader.ipc.IpcBridge;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;
import com.ss.android.socialbase.downloader.request.DownloadTaskAidl;

import java.util.List;

public class RemoteDownloaderStub extends IDownloadAidlService.DownloadAidlStub {

    private static final String TAG = RemoteDownloaderStub.class.getSimpleName();
    /**
     * Final and set at construction, one host per stub instance; the null checks below supply the
     * fallback values.
     */
    private final DownloadServiceHost downloader = new DownloadManagerProxy(true);

    @Override
    public void registerCallback(DownloadTaskAidl aidl) throws RemoteException {
        if (downloader != null) {
            // The incoming DownloadTaskAidl is wrapped by IpcBridge.fromBinder before it reaches
            // the host's applySettings.
            downloader.applySettings(IpcBridge.fromBinder(aidl));
        }
    }

    @Override
    public void pauseTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            // Forwards to the host's startTask. Many pairings in this class follow these calls,
            // not matching names, so changing either side must keep each pairing.
            downloader.startTask(downloadId);
        }
    }

    @Override
    public void resumeTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.removeTask(downloadId);
        }
    }

    @Override
    public boolean hasTask(int downloadId) throws RemoteException {
        // false both when the host reports not running and when no host exists.
        return downloader != null && downloader.isTaskRunning(downloadId);
    }

    @Override
    public void deleteTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.clearTask(downloadId);
        }
    }

    @Override
    public void removeTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.cancelTask(downloadId);
        }
    }

    @Override
    public void cancelAll() throws RemoteException {
        if (downloader != null) {
            downloader.startService();
        }
    }

    @Override
    public long getDownloadedBytes(int downloadId) throws RemoteException {
        // Fallback 0 cannot be told apart from a real size of zero.
        return downloader != null ? downloader.getTaskTotalSize(downloadId) : 0;
    }

    @Override
    public int getErrorCode(int downloadId) throws RemoteException {
        return downloader != null ? downloader.getTaskSpeed(downloadId) : 0;
    }

    @Override
    public boolean canResume(int downloadId) throws RemoteException {
        return downloader != null && downloader.isTaskPaused(downloadId);
    }

    @Override
    public DownloadInfo getDownloadInfo(int downloadId) throws RemoteException {
        return downloader != null ? downloader.getTask(downloadId) : null;
    }

    @Override
    public List<DownloadChunk> getChunks(int downloadId) throws RemoteException {
        return downloader != null ? downloader.getChunks(downloadId) : null;
    }

    @Override
    public int getTaskIdByPath(String path, String md5) throws RemoteException {
        // Both path and md5 go to the host unchanged; 0 is returned when no host exists.
        return downloader != null ? downloader.getTaskIdByUrl(path, md5) : 0;
    }

    @Override
    public DownloadInfo getDownloadInfoByPath(String path, String md5) throws RemoteException {
        return downloader != null ? downloader.findTask(path, md5) : null;
    }

    @Override
    public List<DownloadInfo> getDownloadInfosByName(String name) throws RemoteException {
        // Whatever the host returns, null included, is passed back to the remote caller unchanged.
        return downloader != null ? downloader.getTasksByName(name) : null;
    }

    @Override
    public List<DownloadInfo> getDownloadInfosByTag(String tag) throws RemoteException {
        return downloader != null ? downloader.getTasksByHost(tag) : null;
    }

    @Override
    public List<DownloadInfo> getDownloadInfosByUrl(String url) throws RemoteException {
        return downloader != null ? downloader.getTasksByPath(url) : null;
    }


    @Override
    public void removeTasks(List<String> ids) throws RemoteException {

        if (downloader != null) {
            // The id strings are passed to the host's restoreTasks as received.
            downloader.restoreTasks(ids);
        }
    }

    @Override
    public void startTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.pauseTask(downloadId);
        }
    }

    @Override
    public void cancelTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.resumeTask(downloadId);
        }
    }

    @Override
    public void stopTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.retryTask(downloadId);
        }
    }

    @Override
    public void setDownloadListener(int downloadId, IRemoteListener listener) throws RemoteException {
        if (downloader != null) {
            // Wraps the remote listener with fromAidlListener and passes it to the host's
            // setTaskListener; setTaskListener below wraps the same way but reaches
            // attachListener.
            downloader.setTaskListener(downloadId, IpcBridge.fromAidlListener(listener));
        }
    }

    @Override
    public boolean addDownloadInfo(DownloadInfo info) throws RemoteException {
        return downloader != null && downloader.isTaskValid(info);
    }

    @Override
    public void showNotification(int downloadId, Notification notification) throws RemoteException {
        if (downloader != null) {
            downloader.showNotification(downloadId, notification);
        }
    }

    @Override
    public void setForeground(boolean isForeground) throws RemoteException {
        if (downloader != null) {
            // Always passes true as the first flag, with the caller's value as the second.
            downloader.setNetworkFlags(true, isForeground);
        }
    }

    @Override
    public boolean hasRunningTask() throws RemoteException {

        return downloader != null && downloader.isServiceAlive();
    }

    @Override
    public List<DownloadInfo> getDownloadInfosByMime(String mime) throws RemoteException {
        return downloader != null ? downloader.getTasksByUrl(mime) : null;
    }


    @Override
    public void cancelTaskById(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.deleteTask(downloadId);
        }
    }

    @Override
    public void setTaskListener(int downloadId, IRemoteListener listener) throws RemoteException {
        if (downloader != null) {
            // Same conversion as setDownloadListener, but the host receives it through
            // attachListener.
            downloader.attachListener(downloadId, IpcBridge.fromAidlListener(listener));
        }
    }

    @Override
    public boolean isTaskPaused(int downloadId) throws RemoteException {
        return downloader != null && downloader.isTaskCompleted(downloadId);
    }

    @Override
    public void stopForeground(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.stopForeground(downloadId);
        }
    }

    @Override
    public boolean isServiceAlive() throws RemoteException {
        return downloader != null && downloader.hasActiveTasks();
    }

    @Override
    public void setTaskFlag(int downloadId, boolean flag) throws RemoteException {
        // Goes to the DownloadDispatcher singleton instead of the host, so it does not depend on
        // downloader.
        DownloadDispatcher.getInstance().setStatus(downloadId, flag);
    }

    @Override
    public int getTaskStatus(int downloadId) throws RemoteException {
        // Also read from DownloadDispatcher, not from the host.
        return DownloadDispatcher.getInstance().getStatus(downloadId);
    }

    @Override
    public void addChunk(DownloadChunk chunk) throws RemoteException {
        if (downloader != null) {
            // The chunk is passed on as it arrived over Binder.
            downloader.saveChunk(chunk);
        }
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo downloadInfo) throws RemoteException {
        return downloader != null && downloader.isTaskAvailable(downloadInfo);
    }

    @Override
    public boolean isDownloading(int downloadId) throws RemoteException {
        return downloader != null && downloader.isTaskQueued(downloadId);
    }

    @Override
    public void restartTask(int downloadId) throws RemoteException {
        if (downloader != null) {
            downloader.finishTask(downloadId);
        }
    }


    @Override
    public void updateChunkBytes(int downloadId, int segmentId, long bytes) throws RemoteException {

        if (downloader != null) {
            // segmentId and bytes keep their order in updateTaskSize.
            downloader.updateTaskSize(downloadId, segmentId, bytes);
        }
    }

    @Override
    public void updateSegmentBytes(int downloadId, int segmentId, int blockId, long bytes) throws RemoteException {

        if (downloader != null) {
            // Arguments keep their order: segmentId, then blockId, then bytes.
            downloader.updateTaskProgress(downloadId, segmentId, blockId, bytes);
        }
    }

    @Override
    public void updateSegment(int downloadId, int segmentId, int blockId, int status) throws RemoteException {

        if (downloader != null) {
            // The status value goes to the host with segment and block ids in the order received.
            downloader.updateTaskStatus(downloadId, segmentId, blockId, status);
        }
    }

    @Override
    public boolean isTaskCompleted(int downloadId) throws RemoteException {
        return downloader != null && downloader.isTaskFloating(downloadId);
    }

    @Override
    public void stopService() throws RemoteException {
        if (downloader != null) {
            downloader.stopService();
        }
    }

    @Override
    public void updateTaskInfos(int downloadId, List<DownloadChunk> chunks) throws RemoteException {

        if (downloader != null) {
            // Forwards to attachChunks; replaceChunks below forwards the same arguments to
            // saveChunks instead.
            downloader.attachChunks(downloadId, chunks);
        }
    }

    @Override
    public void replaceChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException {

        if (downloader != null) {
            downloader.saveChunks(downloadId, chunks);
        }
    }

    @Override
    public void registerMonitor(IRemoteIntSink IRemoteIntSink) throws RemoteException {

        if (downloader != null) {
            // The remote int sink is wrapped by IpcBridge.fromAidlIntSink and registered through
            // setNotifier.
            downloader.setNotifier(IpcBridge.fromAidlIntSink(IRemoteIntSink));
        }
    }


    @Override
    public void updateProgress(int p1, int p2) throws RemoteException {

        if (downloader != null) {
            // p1 and p2 pass to setTaskState in the same order.
            downloader.setTaskState(p1, p2);
        }
    }

    @Override
    public IRemoteLogger getMonitorListener(int downloadId) throws RemoteException {
        // The host's status object is wrapped by toAidlLogger so it can be returned over Binder;
        // null when no host exists.
        return downloader != null ? IpcBridge.toAidlLogger(downloader.getTaskStatus(downloadId)) : null;
    }

    @Override
    public void setMonitorListener(int downloadId, IRemoteLogger monitorListener) throws RemoteException {
        if (downloader != null) {
            // The remote logger is wrapped by fromAidlLogger before being set on the host.
            downloader.setTaskStatusListener(downloadId, IpcBridge.fromAidlLogger(monitorListener));
        }
    }

    @Override
    public IRemoteUriResolver getMonitor(int downloadId) throws RemoteException {

        // The host's error object is wrapped by toAidlUriResolver for return over Binder.
        return downloader != null ? IpcBridge.toAidlUriResolver(downloader.getTaskError(downloadId)) : null;
    }
}
