/*
 * Downloads app packages over HTTP into local files, resuming partial files with ranged requests,
 * and then hands each finished package to installation. The singleton manager takes records in
 * addTask, reconciles them with the stored download row fetched through DownloadQueue, and passes
 * them to the inherited task queue. startDownload runs a DownloadWorker inline on the calling
 * thread, and that worker retries, switches to backup mirrors and finally marks the row finished,
 * paused or failed. Progress reaches callers three ways: a system broadcast, the task's attached
 * AdListener, and persisted row updates. Other threads interrupt a running download through the
 * manager's volatile stopRequested flag and the worker's pause and stop flags, and network type
 * changes park every task in activeTasks.
 */
package com.us.imp.down.app2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.us.imp.down.queue.DownloadTaskQueue;
import com.us.imp.down.queue.DownloadRecordBase;
import com.us.imp.down.app.AppContext;
import com.us.imp.down.model.DownloadInfo;
import com.us.imp.down.model.DownloadRecord;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.down.storage.DownloadPaths;
import com.us.imp.down.db.DownloadQueue;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton that also listens for network type changes, because the constructor
 * registers it with AppContext.
 */
public class DownloadAppManager extends DownloadTaskQueue implements AdListener {
  private static final String TAG = DownloadAppManager.class.getSimpleName();
  private static DownloadAppManager instance = null;
  boolean cancelled = false;
  /**
   * Cleared by stopAll.
   */
  private ArrayList<AdListener> listeners = new ArrayList<>();

  /**
   * Gives the wait in milliseconds before the next attempt: 1000 for a retry count of 0 and 2000
   * for counts 1 to 3. The worker's loop ends once the count reaches 3, so a run with no data
   * received waits 1s, 2s and 2s between its attempts.
   */
  private static int getRetryDelay(int retryCount) {
    int delay = 1000;
    switch (retryCount) {
      case 1:
        delay = 2000;
        break;
      case 2:
        delay = 2000;
        break;
      case 3:
        delay = 2000;
        break;
      default:
        break;
    }
    return delay;
  }

  /**
   * Builds a mirror path as base/marketName/(marketAppId % 500)/package.versionCode.fileSize.apk.
   * For example, market app id 1234, version code 7 and file size 5000 give the folder 234 and a
   * file name ending in .7.5000.apk.
   */
  private static String buildBackupUrl(DownloadInfo info, String baseUrl) {
    StringBuilder builder = new StringBuilder();
    builder.append(baseUrl).append("/").append(info.marketName).append("/").append(info.getMarketAppId() % 500).append("/")
        .append(info.getPackageName()).append(".").append(info.versionCode).append(".").append(info.fileSize).append(".apk");
    return builder.toString();
  }

  /**
   * Closes the input, then the output, then disconnects. Each step has its own catch, so one
   * failure cannot skip the rest, and null arguments are allowed so callers can pass whatever was
   * opened.
   */
  private static void closeQuietly(InputStream inputStream, HttpURLConnection connection, FileOutputStream outputStream) {
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } catch (Exception e) {
    }
    try {
      if (outputStream != null) {
        outputStream.close();
      }
    } catch (Exception e) {
    }
    try {
      if (connection != null) {
        connection.disconnect();
      }
    } catch (Exception e) {
    }
  }

  private static boolean installApk(DownloadInfo info) {
    return AppContext.getInstance().install(info);
  }

  /**
   * Runs the whole download synchronously, so this call returns only after the worker finishes,
   * pauses or fails. A false result means the task was rejected, parked offline or has no usable
   * stored row.
   */
  @Override
  public final boolean startDownload(Object request, Context context) {
    // Fresh per-run state that is discarded again at the end of this method.
    state = new DownloadState();
    DownloadInfo info = (DownloadInfo)request;
    if (info == null || info.getAppId() <= 0) {
      notifyFailure(info);
      return false;
    }
    super.pendingTasks.size();
    dispatchListeners();
    // With no network the task is parked in activeTasks with state 1, so the receivers of the
    // broadcast and the stored row both see it as paused, while the attached listener is told it
    // failed.
    if (!NetworkHelper.isNetworkAvailable(AppContext.appContext)) {
      activeTasks.put(Integer.valueOf(info.getAppId()), info);
      info.setDownloadState(1);
      sendDownloadBroadcast(info.getAppId(), 1, info.getProgress());
      DownloadQueue.getInstance().execute(2, info, (short) 3);
      notifyFailure(info);
      return false;
    }
    // The manager-level stop flag is cleared before the worker starts, because a leftover true
    // value would end the byte loop at once.
    stopRequested = false;
    currentTaskId = info.getAppId();
    // These calls act on this class's own maps. The inherited queue is a separate collection
    // reached only through super.
    pendingTasks.remove(Integer.valueOf(currentTaskId));
    activeTasks.remove(Integer.valueOf(currentTaskId));
    // The stored row is the source of truth for URL, sizes and progress. Only the listener
    // attachment is carried over from the caller's object.
    DownloadInfo storedInfo = (DownloadInfo)DownloadQueue.getInstance().execute(4, currentTaskId, (short) 5);
    // Rejects the task when no row is stored, when the row belongs to another id, or when the row
    // has no URL to fetch.
    if (storedInfo == null || info.getAppId() != storedInfo.getAppId() || TextUtils.isEmpty(storedInfo.getDownloadUrl())) {
      notifyFailure(info);
      return false;
    }
    if (info.getAttachment() != null) {
      storedInfo.setAttachment(info.getAttachment());
    }
    currentTask = storedInfo;
    worker = new DownloadWorker(storedInfo);
    boolean started = worker.execute(context);
    // The current-task fields are reset after the worker returns, so addTask and the network
    // handlers no longer treat this id as running. The id becomes -1 rather than 0.
    currentTaskId = -1;
    currentTask = null;
    state = null;
    worker = null;
    return started;
  }

  /**
   * Reports status -3 to the task's own listener, if it has one. Nothing is broadcast or persisted
   * here.
   */
  private static void notifyFailure(DownloadInfo info) {
    if (info == null) {
      return;
    }
    AdListener listener = info.getAttachment();
    if (listener != null) {
      listener.onStatusChanged(info.getAppId(), -3, 0, info.getPackageName());
    }
  }

  /**
   * Asks a running worker to pause unless its task is already in state 1. Setting the manager flag
   * ends the byte and connection loops, and the worker's pause flag then ends its retry loop, so
   * the task ends in state 1 rather than failed.
   */
  private void stopCurrentWorker() {
    boolean paused = (this.worker != null) && (this.worker.isPaused());
    if ((!paused) && (this.worker != null)) {
      this.stopRequested = true;
      this.worker.requestPause();
    }
  }

  public static synchronized DownloadAppManager getInstance() {
    if (instance == null) {
      instance = new DownloadAppManager();
    }
    return instance;
  }

  /**
   * The network type read here is the baseline, so a first change notice reporting the same type
   * is ignored.
   */
  private DownloadAppManager() {
    AdLogger.logDebugWithTag("picks_download", "enter DownLoadAppManager");
    AppContext.addListener(this);
    this.networkType = NetworkHelper.getNetworkType(AppContext.appContext);
  }

  /**
   * Unregisters from AppContext when the instance is collected.
   */
  @Override
  protected void finalize() throws Throwable {
    AppContext.removeListener(this);
  }

  /**
   * Tasks parked by the manager when the network drops or changes type, keyed by app id. It is
   * concurrent because the worker thread writes to it while the network handlers read and write
   * it.
   */
  private ConcurrentHashMap<Integer, DownloadInfo> activeTasks = new ConcurrentHashMap<>();
  /**
   * This map shadows the inherited pendingTasks. Shown code only removes from it, whereas hasTask,
   * removeTask and clearTasks work on the inherited collection.
   */
  private HashMap<Integer, DownloadInfo> pendingTasks = new HashMap<>();
  /**
   * Last network type seen, compared against by onNetworkTypeChanged.
   */
  private int networkType = 0;
  private DownloadWorker worker = null;
  private DownloadState state = null;
  private DownloadInfo currentTask = null;
  /**
   * Id of the task the worker is running, or -1 after a run. It starts at 0, which addTask's id
   * check never matches.
   */
  private int currentTaskId = 0;
  /**
   * Volatile so the worker's read loops see a stop or pause set from another thread without delay.
   */
  private volatile boolean stopRequested = false;

  /**
   * Linear search of the inherited queue by app id, under the queue's own lock. Callers that
   * already hold the lock re-enter it.
   */
  private boolean hasTask(int appId) {
    synchronized (super.pendingTasks) {
      for (int i = 0; i < super.pendingTasks.size(); i++) {
        if (((DownloadInfo)super.pendingTasks.get(i)).getAppId() == appId) {
          return true;
        }
      }
      return false;
    }
  }

  private void removeTask(int appId) {
    synchronized (super.pendingTasks) {
      for (int i = 0; i < super.pendingTasks.size(); i++) {
        if (((DownloadInfo)super.pendingTasks.get(i)).getAppId() == appId) {
          super.pendingTasks.remove(i);
          break;
        }
      }
      return;
    }
  }

  /**
   * Empties the inherited queue without broadcasting anything for the removed tasks.
   */
  private void clearTasks() {
    synchronized (super.pendingTasks) {
      super.pendingTasks.clear();
    }
  }

  /**
   * Returns false only when no redirect URL is recorded and the package cannot be found in the
   * package manager, or the lookup throws. When a redirect URL is present the package is not
   * checked and the result is true.
   */
  private static boolean checkInstalledApk(Context context, DownloadInfo info) {
    AppContext appContext = AppContext.getInstance();
    info.getPackageName();
    DownloadRecord record = appContext.recordStore != null ? appContext.recordStore.getRecord() : null;
    if (TextUtils.isEmpty(record != null ? record.getRedirectUrl() : null)) {
      PackageInfo packageInfo;
      try {
        packageInfo = context.getPackageManager().getPackageInfo(info.getPackageName(), 0);
        if (packageInfo == null) {
          return false;
        }
      } catch (Exception e) {
        return false;
      }
      String sourceDir = packageInfo.applicationInfo.sourceDir;
    }
    DownloadPaths.getFilePath(info, DownloadPaths.FileKind.TYPE_TEMP, false);
    info.getAllSize();
    info.getFileSize();
    return true;
  }

  @Override
  public final void dispatchPause() {
    dispatchListeners();
  }

  // Walks the registered listeners without notifying them.
  private void dispatchListeners() {
    for (AdListener listener : this.listeners) {
    }
  }

  // Queues a known task again from its record.
  public final void resumeTask(DownloadRecord record) {
    addTask(record);
  }

  // Runs a known task now on the calling thread.
  public final boolean startTask(DownloadInfo info) {
    return startDownload(info, AppContext.appContext);
  }

  /**
   * Returns false only for non-positive ids. Every other call returns true, even when the task is
   * skipped because it is already queued, or because it is the current task and no stop is
   * pending.
   */
  public final boolean addTask(DownloadRecord record) {
    if (record.getAppId() <= 0) {
      return false;
    }
    boolean workerActive = false;
    synchronized (super.pendingTasks) {
      // The current task can be queued again only after stopRequested was set, which lets a paused
      // download be resumed through the queue.
      if ((!hasTask(record.getAppId())) && (record.getAppId() > 0) && ((record.getAppId() != this.currentTaskId) || (this.stopRequested)))
      {
        DownloadInfo queued = null;
        // Three cases follow. With no stored row a fresh row is inserted at progress 0. A row in a
        // state below 2 is resumed with its saved progress and marked -1. A finished row is
        // replaced by a fresh one starting at 0.
        DownloadInfo stored = (DownloadInfo)DownloadQueue.getInstance().execute(4, record.getAppId(), (short) 5);
        if ((stored == null) || (stored.getAppId() <= 0)) {
          queued = new DownloadInfo(record);
          DownloadQueue.getInstance().execute(1, queued, (short) 1);
          record.setProgress(0);
        } else if (stored.getDownloadState() < 2) {
          // Resuming keeps the stored row and its saved progress, so the worker can append to the
          // partial file. Only the listener attachment comes from the new record.
          record.setProgress(stored.getProgress());
          stored.setAttachment(record.getAttachment());
          queued = stored;
          stored.setDownloadState(-1);
          DownloadQueue.getInstance().execute(2, queued, (short) 3);
        } else {
          // For signature type 4, a finished row's URL becomes the backup URL when the record has
          // none.
          if ((record.getSignatureType() == 4) && (TextUtils.isEmpty(record.getBackupUrl()))) {
            record.setBackupUrl(stored.getDownloadUrl());
          }
          queued = new DownloadInfo(record);
          DownloadQueue.getInstance().execute(17, queued, (short) 3);
          record.setProgress(0);
        }
        // isFailed is set whenever a worker's run ends, so any worker that has returned counts as
        // idle here.
        workerActive = this.worker != null && !this.worker.isStopRequested() && !this.worker.isFailed();
        // Broadcasts -1 when a different task is running, so it shows as waiting, and 0 otherwise.
        // In both cases the task is handed to the inherited queue.
        if (workerActive) {
          boolean sameTask = this.worker.matchesId(record.getAppId());
          if (!sameTask) {
            sendDownloadBroadcast(record.getAppId(), -1, record.getProgress());
            super.addTask(queued, AppContext.appContext);
          } else {
            sendDownloadBroadcast(record.getAppId(), 0, record.getProgress());
            super.addTask(queued, AppContext.appContext);
          }
        } else {
          sendDownloadBroadcast(record.getAppId(), 0, record.getProgress());
          super.addTask(queued, AppContext.appContext);
        }
      }
      return true;
    }
  }

  /**
   * Removes the task from the queue and pauses it. A running task is paused through its worker,
   * any other task through stored operation 6, and either way status 1 is broadcast with the
   * record's progress.
   */
  public final void onTaskFinished(DownloadRecord record) {
    removeTask(record.getAppId());
    if (this.currentTaskId == record.getAppId()) {
      stopCurrentWorker();
    } else {
      DownloadQueue.getInstance().execute(6, record.getAppId(), (short) 3);
    }
    sendDownloadBroadcast(record.getAppId(), 1, record.getProgress());
  }

  /**
   * Removes every trace of the task: both maps, the inherited queue, the stored row and its files.
   * A running worker is also paused and stopped, so its run ends through the stop path with status
   * -2.
   */
  public final void onTaskError(DownloadInfo info) {
    int appId = info.getAppId();
    if ((3 != info.getDownloadState()) && (2 != info.getDownloadState())) {
      info.getErrorFlag();
    }
    // Clears this class's own maps, separate from the inherited queue that removeTask clears
    // below.
    this.pendingTasks.remove(Integer.valueOf(appId));
    this.activeTasks.remove(Integer.valueOf(appId));
    if (this.currentTaskId == appId) {
      stopCurrentWorker();
      if (this.worker != null) {
        this.worker.requestStop();
      }
      this.currentTaskId = -1;
    }
    sendDownloadBroadcast(info.getAppId(), -2, 0);
    removeTask(info.getAppId());
    // Deletes the files after the stored row, and only after the worker has been told to stop,
    // although the worker may still be closing its stream at that moment.
    DownloadQueue.getInstance().execute(3, appId, (short) 2);
    DownloadFiles.deleteTaskFiles(info);
    AppContext.getInstance().removeTask(appId);
  }

  /**
   * Pauses the current worker, empties the queue, runs stored operation 7 and drops all listeners,
   * without broadcasting anything for the queued tasks.
   */
  public final void stopAll() {
    stopCurrentWorker();
    clearTasks();
    DownloadQueue.getInstance().execute(7, null, (short) 3);
    this.listeners.clear();
  }

  /**
   * Copies the running task and every queued task into activeTasks, and broadcasts status 1 for
   * each queued one so receivers show them as paused.
   */
  private synchronized void restoreTasks() {
    if ((this.currentTaskId > 0) && (this.currentTask != null)) {
      this.activeTasks.put(Integer.valueOf(this.currentTask.getAppId()), this.currentTask);
    }
    synchronized (super.pendingTasks) {
      for (DownloadRecordBase record : super.pendingTasks) {
        DownloadInfo info = (DownloadInfo)record;
        if (info != null) {
          this.activeTasks.put(Integer.valueOf(info.getAppId()), info);
          sendDownloadBroadcast(info.getAppId(), 1, info.getProgress());
        }
      }
    }
  }

  /**
   * Parks every task. The queue must be copied into activeTasks before it is cleared, otherwise
   * the queued tasks would be lost, and then the running worker is paused.
   */
  private void resumeAll() {
    restoreTasks();
    clearTasks();
    stopCurrentWorker();
    DownloadQueue.getInstance().execute(7, null, (short) 3);
  }

  /**
   * Set by markRunning and not read in the code shown.
   */
  private boolean running = false;

  public final void markRunning() {
    this.running = true;
    this.lastUpdateTime = System.currentTimeMillis();
  }

  private long lastUpdateTime = System.currentTimeMillis();

  /**
   * A repeated type is ignored. Types 1, 2, 4 and 5 park all tasks through resumeAll, and type 3
   * only fetches the AppContext instance.
   */
  @Override
  public final void onNetworkTypeChanged(int type) {
    if (this.networkType == type) {
      return;
    }
    this.networkType = type;
    if (type == 4) {
      resumeAll();
      return;
    }
    if ((type == 1) || (type == 2) || (type == 5)) {
      resumeAll();
      return;
    }
    if (type == 3) {
      AppContext.getInstance();
    }
  }

  /**
   * Status values this class sends are 0 for running or queued first, -1 for waiting behind
   * another task, 1 for paused or parked, 2 for finished, -2 for stopped or removed, and -3 for
   * failed. The broadcast is skipped when no application context is set.
   */
  public static void sendDownloadBroadcast(int appId, int status, int progress) {
    if (AppContext.appContext != null) {
      Intent intent = new Intent();
      intent.setAction("download.app.SDK.DOWNLOAD_APP");
      intent.putExtra("progress", progress);
      intent.putExtra("id", appId);
      intent.putExtra("download_status", status);
      AppContext.appContext.sendBroadcast(intent);
    }
  }

  /**
   * Runs one task's download attempts on the caller's thread. Its flags decide how the run ends:
   * paused, stopped, failed, or finished and installed.
   */
  final class DownloadWorker {
    /**
     * Attempts made without receiving data. It is set to -1 whenever bytes arrive, so the next
     * failure skips the delay and counting restarts at 0.
     */
    private int retryCount = 0;
    /**
     * Written from other threads through requestPause and requestStop, and read by the retry loop.
     */
    private volatile boolean pauseRequested = false;
    private volatile boolean stopRequested = false;
    /**
     * Set in execute's finally block at every exit, so it means the run has ended, whatever the
     * outcome.
     */
    private boolean failed = false;
    /**
     * Counts consecutive generic errors. It is set to 3 at once for HTTP-type errors, and reaching
     * 3 triggers a mirror switch.
     */
    private int errorCode = 0;
    /**
     * Records that the failing HTTP status was 404.
     */
    private boolean notFound = false;
    private boolean loopFlag = false;
    /**
     * Set when an error makes a further retry pointless, which ends the loop as failed.
     */
    private boolean notResumable = false;
    private DownloadInfo task;

    public DownloadWorker(DownloadInfo task) {
      this.task = task;
    }

    /**
     * Each pass of the outer loop is one attempt. It stops after 3 counted attempts, on pause or
     * stop, on a non-resumable error, or when progress reaches 100.
     */
    public final boolean execute(Context context) {
      try {
        System.currentTimeMillis();
        // Status 0 goes out before the first attempt so receivers show the task as running.
        broadcastStatus(0, this.task.getProgress());
        while (true) {
          if ((this.retryCount >= 3) || (this.pauseRequested) || (this.stopRequested) || (this.notResumable) || (isFinished())) {
            break;
          }
          // Losing the network mid-run counts as a pause, and the task is parked in activeTasks
          // for a later resume.
          if (!NetworkHelper.isNetworkAvailable(AppContext.appContext)) {
            this.pauseRequested = true;
            DownloadAppManager.this.activeTasks.put(Integer.valueOf(this.task.getAppId()), this.task);
            break;
          }
          Exception error = null;
          PowerManager.WakeLock wakeLock = null;
          // The wake lock is taken only when the app holds WAKE_LOCK permission, and the outer
          // finally releases it on every path.
          try {
            try {
              if (DeviceHelper.hasPermission(AppContext.appContext, Manifest.permission.WAKE_LOCK)) {
                PowerManager powerManager = (PowerManager) AppContext.appContext.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                  wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "downloadsdk wakelock");
                }
                if (wakeLock != null) {
                  wakeLock.acquire();
                }
              }
              DownloadInfo info = this.task;
              System.currentTimeMillis();
              InputStream inputStream = null;
              HttpURLConnection connection = null;
              FileOutputStream outputStream = null;
              int readLen = 0;
              try {
                try {
                  // State 0 is persisted and broadcast at the start of each attempt, not only the
                  // first.
                  info.setDownloadState(0);
                  DownloadQueue.getInstance().execute(2, info, (short) 3);
                  DownloadAppManager.sendDownloadBroadcast(info.getAppId(), 0, info.getProgress());
                  File file = DownloadFiles.getTargetFile(info, false);
                  if (file == null) {
                    throw new DownloadException(6, "download error : file dir not exist");
                  }
                  // An existing file is appended to only when it is non-empty and shorter than the
                  // expected length, resuming at its size. A file of full length or longer is
                  // rewritten from 0.
                  boolean append = false;
                  if (file.exists()) {
                    // reqHeadLen falls back to the catalogue file size when no length has been
                    // recorded from a server response yet.
                    if (info.reqHeadLen <= 0L) {
                      info.reqHeadLen = info.getFileSize();
                    }
                    if (file.length() > 0L && file.length() < info.reqHeadLen) {
                      info.setStartPos(file.length());
                      append = true;
                    } else {
                      info.setStartPos(0L);
                    }
                  } else {
                    info.setStartPos(0L);
                  }
                  try {
                    outputStream = new FileOutputStream(file, append);
                  } catch (FileNotFoundException e) {
                    throw new DownloadException(6, "download error :  apkfile open fail" + e.toString());
                  }
                  System.currentTimeMillis();
                  // startPos tracks bytes written. totalLength stays -1 until the first response
                  // supplies a length, so the first pass always enters the loop.
                  long startPos = info.getStartPos();
                  URL downloadUrl = new URL(info.getDownloadUrl());
                  long totalLength = -1L;
                  // Each pass opens a new connection for the next range, until the written bytes
                  // reach the total or a stop is requested.
                  while ((startPos != totalLength) && (!DownloadAppManager.this.stopRequested)) {
                    connection = ProxyHelper.openConnection(downloadUrl);
                    if (connection == null) {
                      if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                      }
                      break;
                    }
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // Range size depends on the current network type.
                    int currentNetworkType = NetworkHelper.getNetworkType(AppContext.appContext);
                    // Network type 1 asks for 300 KB ranges and type 2 for 1000 KB ranges, and
                    // other types request everything from startPos. For example, on type 1 with
                    // startPos 307200 and a total of 500000, the range is min(307200, 192800),
                    // giving bytes=307200-499999.
                    if (currentNetworkType == 1) {
                      long chunkSize = 307200L;
                      if (totalLength > 0L) {
                        chunkSize = Math.min(307200L, totalLength - startPos);
                      }
                      long endPos = chunkSize + startPos - 1L;
                      connection.setRequestProperty("Range", String.format("bytes=%s-%s", Long.valueOf(startPos), Long.valueOf(endPos)));
                    } else if (currentNetworkType == 2) {
                      long chunkSize = 1024000L;
                      if (totalLength > 0L) {
                        chunkSize = Math.min(1024000L, totalLength - startPos);
                      }
                      long endPos = chunkSize + startPos - 1L;
                      connection.setRequestProperty("Range", String.format("bytes=%s-%s", Long.valueOf(startPos), Long.valueOf(endPos)));
                    } else {
                      connection.setRequestProperty("Range", String.format("bytes=%s-", Long.valueOf(startPos)));
                    }
                    System.currentTimeMillis();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 or 206 is raised as a DownloadException that
                    // carries the status code.
                    if (responseCode != 200 && responseCode != 206) {
                      throw new DownloadException(responseCode, "download error : reponseCode error!", (byte) 0);
                    }
                    totalLength = DownloadFiles.getTotalLength(connection);
                    // On a fresh start the server's length, or the catalogue size if none is
                    // given, becomes the expected length. When resuming, an unknown length falls
                    // back to the recorded one.
                    if (startPos <= 0L) {
                      if (totalLength <= 0L) {
                        totalLength = info.getFileSize();
                      } else if (totalLength != info.getFileSize()) {
                        info.setFileSize(totalLength);
                      }
                      info.reqHeadLen = totalLength;
                    } else if (totalLength <= 0L) {
                      totalLength = info.reqHeadLen;
                    }
                    // A length that differs from the recorded one means the partial file cannot be
                    // continued. Code 4 then deletes it and restarts from 0.
                    if (totalLength <= 0L || totalLength != info.reqHeadLen) {
                      throw new DownloadException(4, new StringBuilder("download error : cannot resume download alllength:")
                          .append(totalLength).append(" info.reqHeadLen:")
                          .append(info.reqHeadLen).append(" startPos:")
                          .append(startPos).toString());
                    }
                    inputStream = connection.getInputStream();
                    // If the preferred buffer cannot be allocated, the code falls back to 1 KB
                    // instead of failing the attempt.
                    int bufferSize = NetworkHelper.updateBufferSize(AppContext.appContext);
                    byte[] buffer;
                    try {
                      buffer = new byte[bufferSize];
                    } catch (OutOfMemoryError oom) {
                      buffer = new byte[1024];
                    }
                    // Progress notifications are throttled to one every 750 ms, with 100 percent
                    // always reported.
                    boolean firstChunk = true;
                    long lastNotifyTime = System.currentTimeMillis();
                    try {
                      while (true) {
                        readLen = inputStream.read(buffer);
                        if (readLen == -1 || DownloadAppManager.this.stopRequested) {
                          break;
                        }
                        // Reject error pages served instead of the apk.
                        if (firstChunk) {
                          // Looks at the first 1024 bytes of the buffer, trimmed and lowercased,
                          // and treats a leading html, head or xml tag as a failed download with
                          // code 1.
                          byte[] head = new byte[1024];
                          System.arraycopy(buffer, 0, head, 0, 1024);
                          String headText = new String(head, "UTF-8").trim();
                          if (headText.toLowerCase().startsWith("<html>")
                              || headText.toLowerCase().startsWith("<head>")
                              || headText.toLowerCase().startsWith("<?xml")) {
                            throw new DownloadException(1, "download error : download content is not apk---"
                                + headText.substring(0, Math.min(100, headText.length())));
                          }
                          firstChunk = false;
                        }
                        // Receiving bytes clears both counters, so failures are only counted when
                        // they happen in a row without data between them.
                        this.errorCode = -1;
                        this.retryCount = -1;
                        // Progress after this read. For example, 250000 bytes already written plus
                        // 8192 read, out of 500000, gives 51.6, stored as 51. Anything over 100 is
                        // treated as a length mismatch.
                        double percent = (double) (readLen + startPos) / totalLength * 100.0;
                        if (percent > 100.0) {
                          throw new DownloadException(4, new StringBuilder("download error : progress > 100   progressdata = ")
                              .append(startPos).append(" readLen = ")
                              .append(readLen).append(" fileTotalLength = ")
                              .append(totalLength).toString());
                        }
                        int progress = (int) percent;
                        // A target file deleted by someone else ends the run as non-resumable
                        // rather than writing to a stale stream.
                        if (!file.exists()) {
                          throw new DownloadException(7, "download error : file dir deleted");
                        }
                        // The file offset, stored progress and state are updated after every
                        // buffer, but persisted only at the throttled moments below.
                        outputStream.write(buffer, 0, readLen);
                        startPos = readLen + startPos;
                        info.setStartPos(startPos);
                        info.setProgress(progress);
                        info.setDownloadState(0);
                        // A persisted update, the speed sample, the listener callback and the
                        // AppContext progress notice are all skipped once a stop has been
                        // requested.
                        if (System.currentTimeMillis() - lastNotifyTime > 750L || progress == 100) {
                          lastNotifyTime = System.currentTimeMillis();
                          DownloadQueue.getInstance().execute(2, info, (short) 3);
                          if (!DownloadAppManager.this.stopRequested) {
                            DownloadAppManager.this.computeSpeed(startPos, info.getFileSize());
                            if (info.attachment != null) {
                              info.attachment.onStatusChanged(info.getAppId(), 0, progress, info.getPackageName());
                            }
                            AppContext.getInstance().notifyProgress(info);
                          }
                        }
                        // Pauses 10 ms after each buffer.
                        Thread.sleep(10L);
                      }
                    } catch (Throwable t) {
                      // The stream and connection are closed before rethrowing. The output file
                      // stays open for the next range and is closed by the finally below.
                      closeQuietly(inputStream, connection, null);
                      throw t;
                    }
                    closeQuietly(inputStream, connection, null);
                    // A connection that delivered no bytes at all, with no stop requested, counts
                    // as an empty response.
                    if (startPos == 0L && !DownloadAppManager.this.stopRequested) {
                      throw new DownloadException(1, "download error : downlad content is null");
                    }
                  }
                } catch (Exception e) {
                  // Converts every failure into a DownloadException. Non-IO errors become code 1.
                  // IO errors become code 3 when free space cannot fit the last read, and code 1
                  // otherwise.
                  Log.e("stacktrace_tag", "stackerror:", e);
                  if (e instanceof DownloadException) {
                    throw e;
                  }
                  if (!(e instanceof IOException)) {
                    throw new DownloadException(1, e.toString());
                  }
                  if (!DownloadFiles.hasEnoughSpace(info, readLen)) {
                    throw new DownloadException(3, "download error : sdcard size not enough. type=" + info.getUpgradeFlag());
                  }
                  throw new DownloadException(1, e.toString());
                }
              } finally {
                // Resets the shared speed statistics after each attempt, so the next computeSpeed
                // call starts a new measurement and returns 0K/s.
                lastSpeedTime = -1L;
                DownloadAppManager.this.speedText = "0K/s";
                speedSamples = null;
                closeQuietly(inputStream, connection, outputStream);
              }
            } finally {
              if (wakeLock != null && wakeLock.isHeld()) {
                try {
                  wakeLock.release();
                } catch (Exception e) {
                }
              }
            }
          } catch (Exception e) {
            error = e;
          }
          // Maps the error code to the next step. Code 1 counts toward a mirror switch, code 2
          // checks the HTTP status, codes 3, 5, 6 and 7 end the run, and code 4 restarts from 0.
          if (error instanceof DownloadException) {
            switch (((DownloadException) error).code) {
              case 1:
                this.errorCode++;
                break;
              case 2:
                {
                  int statusCode = ((DownloadException) error).resCode;
                  // Statuses from 300 to 600, 701 or -1 jump straight to the mirror switch. Other
                  // statuses are retried like a generic error, without counting.
                  if (statusCode >= 300 && statusCode <= 600 || statusCode == 701 || statusCode == -1) {
                    this.errorCode = 3;
                    if (statusCode == 404) {
                      this.notFound = true;
                    }
                  }
                  break;
                }
              case 3:
                this.notResumable = true;
                break;
              case 4:
                // The non-resumable check runs before progress is reset, so it sees the old
                // progress. A 404 on a partial download over network types other than 3 and 4
                // therefore ends the run.
                markNotResumable();
                this.task.setStartPos(0L);
                this.task.setProgress(0);
                DownloadFiles.deleteTaskFiles(this.task);
                break;
              case 5:
                this.notResumable = true;
                break;
              case 6:
                this.notResumable = true;
                break;
              case 7:
                this.notResumable = true;
                break;
              default:
                break;
            }
          }
          // Flags raised by the error handling or by other threads end the loop before any mirror
          // switch or delay.
          if (this.pauseRequested || this.stopRequested || this.notResumable || isFinished()) {
            break;
          }
          // After repeated errors switch to a backup mirror once per mirror.
          if (this.errorCode >= 3) {
            boolean switched;
            // Only tasks with a market name, a positive market app id and a signature type other
            // than 4 can switch. The order is the original URL, then the first backup base, then
            // the IP-address base. A URL already on the third base also moves to the IP base, and
            // a URL on the IP base stops the run.
            if (!TextUtils.isEmpty(this.task.marketName) && this.task.getMarketAppId() > 0
                && this.task.signatureType != 4) {
              String url = this.task.getDownloadUrl();
              if (!url.startsWith("http://mirror-a.example/apk")
                  && !url.startsWith("http://203.0.113.10/apk")
                  && !url.startsWith("http://mirror-b.example/apk")) {
                this.task.setDownloadUrl(buildBackupUrl(this.task, "http://mirror-a.example/apk"));
                switched = true;
              } else if (url.startsWith("http://203.0.113.10/apk")) {
                if (url.startsWith("http://203.0.113.10/apk") && this.notFound) {
                  this.loopFlag = false;
                }
                switched = false;
              } else {
                this.task.setDownloadUrl(buildBackupUrl(this.task, "http://203.0.113.10/apk"));
                switched = true;
              }
              if (switched) {
                // A switch discards the partial file and resets the counters, so the new URL
                // starts from 0 with a full retry budget.
                markNotResumable();
                this.task.setStartPos(0L);
                this.task.setProgress(0);
                DownloadFiles.deleteTaskFiles(this.task);
                this.retryCount = -1;
                this.errorCode = 0;
                this.notFound = false;
              }
            } else {
              switched = false;
            }
            // Without a switch, repeated errors end the run as failed.
            if (!switched) {
              break;
            }
            continue;
          }
          // A count of -1 means data arrived during this attempt, so the retry happens without
          // delay.
          if (this.retryCount != -1) {
            long delay = getRetryDelay(this.retryCount);
            try {
              Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
          }
          this.retryCount++;
        }

        // A stop ends the run with status -2 and removes the task from AppContext, without
        // persisting the row. It still returns true.
        if (this.stopRequested) {
          broadcastStatus(-2, 0);
          AppContext.getInstance().removeTask(this.task.getAppId());
          notifyStatus(-2, 0);
          return true;
        }
        // Finishing is judged only by progress reaching 100. Otherwise the run ends as paused
        // (state 1) or failed (state -3), and the row is persisted in both cases.
        if (!isFinished()) {
          if (this.pauseRequested) {
            this.task.setDownloadState(1);
            broadcastStatus(1, this.task.getProgress());
            notifyStatus(1, this.task.getProgress());
          } else {
            this.task.setDownloadState(-3);
            broadcastStatus(-3, this.task.getProgress());
            notifyStatus(-3, this.task.getProgress());
          }
          DownloadQueue.getInstance().execute(2, this.task, (short) 3);
          return true;
        }
        // Signature type 4 downloads keep their temporary file name. Every other type is renamed
        // to its final apk name first.
        if (isFinished() && 4 != this.task.getSignatureType()) {
          DownloadFiles.renameTempToApk(this.task);
        }
        System.currentTimeMillis();
        this.task.setDownloadState(2);
        this.task.setDownloadSuccessTime(System.currentTimeMillis());
        DownloadQueue.getInstance().execute(2, this.task, (short) 3);
        AppContext.getInstance().notifyDownloadsChanged();
        boolean result;
        if (this.stopRequested) {
          result = false;
        } else {
          boolean checked = true;
          // Signature type 4 installs only after checkInstalledApk succeeds. For upgrade flag 102
          // that check is the only condition.
          if (this.task.signatureType == 4) {
            if (102 == this.task.getUpgradeFlag()) {
              checked = checkInstalledApk(context, this.task);
              if (checked) {
                installApk(this.task);
              }
            } else {
              // Requires free space of twice the package size, in MB rounded to one decimal and
              // then truncated to an int. For example, a 15 MiB package needs 30 MB, and the
              // available MB must be strictly greater. When space is short, nothing is installed
              // but the run still reports success.
              double apkSize = this.task.getAllSize() * 2L;
              double requiredMb = 0.0;
              if (apkSize > 0.0) {
                requiredMb = Math.round(apkSize / 1024.0 / 1024.0 * 10.0) / 10.0;
              }
              int required = (int) (requiredMb <= 0.0 ? 0.1 : requiredMb);
              if (DownloadFiles.getAvailableMb(this.task) > required) {
                checked = checkInstalledApk(context, this.task);
                if (checked) {
                  installApk(this.task);
                }
              }
            }
          } else {
            installApk(this.task);
          }
          // A failed pre-install check returns false, although the row has already been stored as
          // finished in state 2.
          if (checked) {
            AppContext.getInstance().notifyDownloadsChanged();
            if (!this.stopRequested) {
              broadcastStatus(2, 100);
            }
            result = true;
          } else {
            result = false;
          }
        }
        // Removal from AppContext and the final listener notice with status 2 happen on every path
        // that reaches here, whether or not the check passed.
        AppContext.getInstance().removeTask(this.task.getAppId());
        notifyStatus(2, 100);
        return result;
      } finally {
        // Marks the worker as done on every exit, including exceptions, so addTask treats it as
        // idle afterwards.
        this.failed = true;
      }
    }

    private void notifyStatus(int status, int progress) {
      AdListener listener = this.task == null ? null : this.task.getAttachment();
      if ((listener != null) && (this.task != null))
        listener.onStatusChanged(this.task.getAppId(), status, progress, this.task.getPackageName());
    }

    public final boolean isFailed() {
      return this.failed;
    }

    public final boolean isStopRequested() {
      return this.stopRequested;
    }

    /**
     * Paused is read from the task's persisted state 1, not from the pause flag.
     */
    public final boolean isPaused() {
      return this.task.getDownloadState() == 1;
    }

    /**
     * Compares with the task's appId field directly rather than through its getter.
     */
    final boolean matchesId(int appId) {
      return this.task.appId == appId;
    }

    public final synchronized void requestPause() {
      this.pauseRequested = true;
    }

    public final synchronized void requestStop() {
      this.stopRequested = true;
    }

    /**
     * Makes the current failure final only when some progress was already made and the network
     * type is neither 3 nor 4. On those two types the partial data is dropped and the download
     * retried.
     */
    private void markNotResumable() {
      int i = NetworkHelper.getNetworkType(AppContext.appContext);
      if ((this.task.getProgress() > 0) && (3 != i) && (4 != i)) {
        this.notResumable = true;
        this.task.getSignatureType();
      }
    }

    private void broadcastStatus(int status, int progress) {
      DownloadAppManager.sendDownloadBroadcast(this.task.getAppId(), status, progress);
    }

    /**
     * Completion is defined only as progress equal to 100, so a length mismatch that rounds below
     * 100 never counts as finished.
     */
    private boolean isFinished() {
      return this.task.getProgress() == 100;
    }
  }

  public static String ACTION_PAUSE = "download_pause";
  public static String KEY_APP_BEAN = "downloadAppBean";
  public static String KEY_PAUSE_DATA = "pauseData";
  public static String KEY_RESUME_DATA = "resumeData";
  public static String KEY_DELETE_DATA = "deleteData";
  /**
   * Speed state is static and shared by every caller. The worker resets it after each attempt, and
   * -1 marks the next computeSpeed call as the start of a measurement.
   */
  private static long lastSpeedTime = -1L;
  private static double lastSpeedBytes = 0.0D;
  /**
   * Two decimal places for megabyte speeds. For example, 1536 K/s becomes 1.536, formatted as
   * 1.54M/s.
   */
  public static DecimalFormat SPEED_FORMAT = new DecimalFormat("#.00");

  /**
   * Holds the last five KB/s samples. It is null after a reset until the first computeSpeed call
   * creates it again.
   */
  private static ArrayList<Double> speedSamples = null;
  public String speedText = "0K/s";

  /**
   * Turns a downloaded byte count and a total size into a text speed averaged over recent samples.
   * The byte count is capped at the total, and values of 0 or less are treated as 0.1.
   */
  public final String computeSpeed(double paramDouble1, double paramDouble2)
  {
    if (paramDouble1 >= paramDouble2) {
      paramDouble1 = paramDouble2;
    }
    paramDouble2 = paramDouble1;
    if (paramDouble1 <= 0.0D) {
      paramDouble2 = 0.1D;
    }
    // The first call after a reset only records the starting point and returns 0K/s.
    if (lastSpeedTime == -1L) {
      speedSamples = new ArrayList<>();
      lastSpeedTime = System.currentTimeMillis();
      lastSpeedBytes = paramDouble2;

      this.speedText = "0K/s";
      return this.speedText;
    }
    long l = System.currentTimeMillis();
    // A sample is taken only when the byte count has not gone back and time has moved forward.
    // Otherwise the previous text is returned again.
    if ((paramDouble2 >= lastSpeedBytes) && (l > lastSpeedTime))
    {
      // Bytes gained in KB divided by seconds elapsed. For example, 512000 bytes over 2000 ms is
      // 500 KB over 2 s, giving 250, shown as 250K/s.
      double d = (paramDouble2 - lastSpeedBytes) / 1024.0D / ((l - lastSpeedTime) / 1000.0D);
      // Drops the oldest sample once five are held, so the average covers at most the last five
      // samples.
      if ((speedSamples != null) && (speedSamples.size() >= 5)) {
        speedSamples.remove(0);
      }
      if (speedSamples != null) {
        speedSamples.add(Double.valueOf(d));
      }
      lastSpeedBytes = paramDouble2;

      lastSpeedTime = l;
    }
    if ((speedSamples != null) && (speedSamples.size() > 0))
    {
      paramDouble1 = 0.0D;
      for (Double sample : speedSamples) {
        paramDouble1 = sample + paramDouble1;
      }
      StringBuffer localStringBuffer = new StringBuffer();
      paramDouble1 /= speedSamples.size();
      // Averages below 1 show as <1K/s, above 1000 switch to M/s by dividing by 1000, and values
      // in between show as whole K/s.
      if (paramDouble1 < 1.0D) {
        localStringBuffer.append("<1K/s");
      } else if (paramDouble1 > 1000.0D) {
        localStringBuffer.append(SPEED_FORMAT.format(paramDouble1 / 1000.0D)).append("M/s");
      } else {
        localStringBuffer.append((int)paramDouble1).append("K/s");
      }
      this.speedText = localStringBuffer.toString();
    }
    return this.speedText;
  }
}
