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

public class DownloadAppManager extends DownloadTaskQueue implements AdListener {
  private static final String TAG = DownloadAppManager.class.getSimpleName();
  private static DownloadAppManager instance = null;
  boolean cancelled = false;
  private ArrayList<AdListener> listeners = new ArrayList<>();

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

  private static String buildBackupUrl(DownloadInfo info, String baseUrl) {
    StringBuilder builder = new StringBuilder();
    builder.append(baseUrl).append("/").append(info.marketName).append("/").append(info.getMarketAppId() % 500).append("/")
        .append(info.getPackageName()).append(".").append(info.versionCode).append(".").append(info.fileSize).append(".apk");
    return builder.toString();
  }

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

  @Override
  public final boolean startDownload(Object paramObject, Context paramContext) {
    State = new DownloadState();
    DownloadInfo localObject = (DownloadInfo)paramObject;
    if (localObject == null || ((DownloadInfo)localObject).getAppId() <= 0) {
      notifyFailure((DownloadInfo)localObject);
      return false;
    }
    super.pendingTasks.size();
    dispatchListeners();
    if (!NetworkHelper.isNetworkAvailable(AppContext.appContext)) {
      activeTasks.put(Integer.valueOf(((DownloadInfo)localObject).getAppId()), localObject);
      ((DownloadInfo)localObject).setDownloadState(1);
      sendDownloadBroadcast(((DownloadInfo)localObject).getAppId(), 1, ((DownloadInfo)localObject).getProgress());
      DownloadQueue.getInstance().execute(2, localObject, (short) 3);
      notifyFailure((DownloadInfo)localObject);
      return false;
    }
    stopRequested = false;
    currentTaskId = localObject.getAppId();
    pendingTasks.remove(Integer.valueOf(currentTaskId));
    activeTasks.remove(Integer.valueOf(currentTaskId));
    DownloadInfo localDownloadInfo = (DownloadInfo)DownloadQueue.getInstance().execute(4, currentTaskId, (short) 5);
    if (localDownloadInfo == null || ((DownloadInfo)localObject).getAppId() != localDownloadInfo.getAppId() || TextUtils.isEmpty(localDownloadInfo.getDownloadUrl())) {
      notifyFailure((DownloadInfo)localObject);
      return false;
    }
    if (((DownloadInfo)localObject).getAttachment() != null) {
      localDownloadInfo.setAttachment(((DownloadInfo)localObject).getAttachment());
    }
    currentTask = localDownloadInfo;
    worker = new DownloadWorker(localDownloadInfo);
    boolean bool = worker.execute(paramContext);
    currentTaskId = -1;
    currentTask = null;
    State = null;
    worker = null;
    return bool;
  }

  private static void notifyFailure(DownloadInfo paramDownloadInfo) {
    if (paramDownloadInfo == null) {
      return;
    }
    AdListener localAdListener = paramDownloadInfo.getAttachment();
    if (localAdListener != null) {
      localAdListener.onStatusChanged(paramDownloadInfo.getAppId(), -3, 0, paramDownloadInfo.getPackageName());
    }
  }

  private void stopCurrentWorker() {
    boolean bool = (this.worker != null) && (this.worker.isOnWifi());
    if ((!bool) && (this.worker != null)) {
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

  private DownloadAppManager() {
    AdLogger.logDebugWithTag("picks_download", "enter DownLoadAppManager");
    AppContext.addListener(this);
    this.networkType = NetworkHelper.getNetworkType(AppContext.appContext);
  }

  @Override
  protected void finalize() throws Throwable {
    AppContext.removeListener(this);
  }

  private ConcurrentHashMap<Integer, DownloadInfo> activeTasks = new ConcurrentHashMap<>();
  private HashMap<Integer, DownloadInfo> pendingTasks = new HashMap<>();
  private int networkType = 0;
  private DownloadWorker worker = null;
  private DownloadState State = null;
  private DownloadInfo currentTask = null;
  private int currentTaskId = 0;
  private volatile boolean stopRequested = false;

  private boolean hasTask(int paramInt) {
    synchronized (super.pendingTasks) {
      for (int i = 0; i < super.pendingTasks.size(); i++) {
        if (((DownloadInfo)super.pendingTasks.get(i)).getAppId() == paramInt) {
          return true;
        }
      }
      return false;
    }
  }

  private void removeTask(int paramInt) {
    synchronized (super.pendingTasks) {
      for (int i = 0; i < super.pendingTasks.size(); i++) {
        if (((DownloadInfo)super.pendingTasks.get(i)).getAppId() == paramInt) {
          super.pendingTasks.remove(i);
          break;
        }
      }
      return;
    }
  }

  private void clearTasks() {
    synchronized (super.pendingTasks) {
      super.pendingTasks.clear();
    }
  }

  private static boolean checkInstalledApk(Context paramContext, DownloadInfo paramDownloadInfo) {
    AppContext localAppContext = AppContext.getInstance();
    paramDownloadInfo.getPackageName();
    DownloadRecord localDownloadRecord = localAppContext.recordStore != null ? localAppContext.recordStore.getRecord() : null;
    if (TextUtils.isEmpty(localDownloadRecord != null ? localDownloadRecord.getRedirectUrl() : null)) {
      PackageInfo localPackageInfo;
      try {
        localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramDownloadInfo.getPackageName(), 0);
        if (localPackageInfo == null) {
          return false;
        }
      } catch (Exception localException) {
        return false;
      }
      String sourceDir = localPackageInfo.applicationInfo.sourceDir;
    }
    DownloadPaths.getFilePath(paramDownloadInfo, DownloadPaths.FileKind.TYPE_TEMP, false);
    paramDownloadInfo.getAllSize();
    paramDownloadInfo.getFileSize();
    return true;
  }

  @Override
  public final void dispatchPause() {
    dispatchListeners();
  }

  // Walks the registered listeners without notifying them.
  private void dispatchListeners() {
    for (AdListener localAdListener : this.listeners) {
    }
  }

  // Queues a known task again from its record.
  public final void resumeTask(DownloadRecord paramDownloadRecord) {
    addTask(paramDownloadRecord);
  }

  // Runs a known task now on the calling thread.
  public final boolean startTask(DownloadInfo paramDownloadInfo) {
    return startDownload(paramDownloadInfo, AppContext.appContext);
  }

  public final boolean addTask(DownloadRecord paramDownloadRecord) {
    if (paramDownloadRecord.getAppId() <= 0) {
      return false;
    }
    boolean bool = false;
    synchronized (super.pendingTasks) {
      if ((!hasTask(paramDownloadRecord.getAppId())) && (paramDownloadRecord.getAppId() > 0) && ((paramDownloadRecord.getAppId() != this.currentTaskId) || (this.stopRequested)))
      {
        DownloadInfo localDownloadInfo1 = null;
        DownloadInfo localDownloadInfo2 = (DownloadInfo)DownloadQueue.getInstance().execute(4, paramDownloadRecord.getAppId(), (short) 5);
        if ((localDownloadInfo2 == null) || (localDownloadInfo2.getAppId() <= 0)) {
          localDownloadInfo1 = new DownloadInfo(paramDownloadRecord);
          DownloadQueue.getInstance().execute(1, localDownloadInfo1, (short) 1);
          paramDownloadRecord.setProgress(0);
        } else if (localDownloadInfo2.getDownloadState() < 2) {
          paramDownloadRecord.setProgress(localDownloadInfo2.getProgress());
          localDownloadInfo2.setAttachment(paramDownloadRecord.getAttachment());
          localDownloadInfo1 = localDownloadInfo2;
          localDownloadInfo2.setDownloadState(-1);
          DownloadQueue.getInstance().execute(2, localDownloadInfo1, (short) 3);
        } else {
          if ((paramDownloadRecord.getSignatureType() == 4) && (TextUtils.isEmpty(paramDownloadRecord.getBackupUrl()))) {
            paramDownloadRecord.setBackupUrl(localDownloadInfo2.getDownloadUrl());
          }
          localDownloadInfo1 = new DownloadInfo(paramDownloadRecord);
          DownloadQueue.getInstance().execute(17, localDownloadInfo1, (short) 3);
          paramDownloadRecord.setProgress(0);
        }
        bool = this.worker != null && !this.worker.isStopRequested() && !this.worker.isFailed();
        if (bool) {
          boolean bool2 = this.worker.matchesId(paramDownloadRecord.getAppId());
          if (!bool2) {
            sendDownloadBroadcast(paramDownloadRecord.getAppId(), -1, paramDownloadRecord.getProgress());
            super.addTask(localDownloadInfo1, AppContext.appContext);
          } else {
            sendDownloadBroadcast(paramDownloadRecord.getAppId(), 0, paramDownloadRecord.getProgress());
            super.addTask(localDownloadInfo1, AppContext.appContext);
          }
        } else {
          sendDownloadBroadcast(paramDownloadRecord.getAppId(), 0, paramDownloadRecord.getProgress());
          super.addTask(localDownloadInfo1, AppContext.appContext);
        }
      }
      return true;
    }
  }

  public final void onTaskFinished(DownloadRecord paramDownloadRecord) {
    removeTask(paramDownloadRecord.getAppId());
    if (this.currentTaskId == paramDownloadRecord.getAppId()) {
      stopCurrentWorker();
    } else {
      DownloadQueue.getInstance().execute(6, paramDownloadRecord.getAppId(), (short) 3);
    }
    sendDownloadBroadcast(paramDownloadRecord.getAppId(), 1, paramDownloadRecord.getProgress());
  }

  public final void onTaskError(DownloadInfo paramDownloadInfo) {
    int i = paramDownloadInfo.getAppId();
    if ((3 != paramDownloadInfo.getDownloadState()) && (2 != paramDownloadInfo.getDownloadState())) {
      paramDownloadInfo.getErrorFlag();
    }
    this.pendingTasks.remove(Integer.valueOf(i));
    this.activeTasks.remove(Integer.valueOf(i));
    if (this.currentTaskId == i) {
      stopCurrentWorker();
      if (this.worker != null) {
        this.worker.requestStop();
      }
      this.currentTaskId = -1;
    }
    sendDownloadBroadcast(paramDownloadInfo.getAppId(), -2, 0);
    removeTask(paramDownloadInfo.getAppId());
    DownloadQueue.getInstance().execute(3, i, (short) 2);
    DownloadFiles.deleteTaskFiles(paramDownloadInfo);
    AppContext.getInstance().removeTask(i);
  }

  public final void stopAll() {
    stopCurrentWorker();
    clearTasks();
    DownloadQueue.getInstance().execute(7, null, (short) 3);
    this.listeners.clear();
  }

  private synchronized void restoreTasks() {
    if ((this.currentTaskId > 0) && (this.currentTask != null)) {
      this.activeTasks.put(Integer.valueOf(this.currentTask.getAppId()), this.currentTask);
    }
    synchronized (super.pendingTasks) {
      for (DownloadRecordBase localDownloadRecordBase : super.pendingTasks) {
        DownloadInfo localDownloadInfo = (DownloadInfo)localDownloadRecordBase;
        if (localDownloadInfo != null) {
          this.activeTasks.put(Integer.valueOf(localDownloadInfo.getAppId()), localDownloadInfo);
          sendDownloadBroadcast(localDownloadInfo.getAppId(), 1, localDownloadInfo.getProgress());
        }
      }
    }
  }

  private void resumeAll() {
    restoreTasks();
    clearTasks();
    stopCurrentWorker();
    DownloadQueue.getInstance().execute(7, null, (short) 3);
  }

  private boolean running = false;

  public final void markRunning() {
    this.running = true;
    this.lastUpdateTime = System.currentTimeMillis();
  }

  private long lastUpdateTime = System.currentTimeMillis();

  @Override
  public final void onNetworkTypeChanged(int paramInt) {
    if (this.networkType == paramInt) {
      return;
    }
    this.networkType = paramInt;
    if (paramInt == 4) {
      resumeAll();
      return;
    }
    if ((paramInt == 1) || (paramInt == 2) || (paramInt == 5)) {
      resumeAll();
      return;
    }
    if (paramInt == 3) {
      AppContext.getInstance();
    }
  }

  public static void sendDownloadBroadcast(int paramInt1, int paramInt2, int paramInt3) {
    if (AppContext.appContext != null) {
      Intent localIntent = new Intent();
      localIntent.setAction("download.app.SDK.DOWNLOAD_APP");
      localIntent.putExtra("progress", paramInt3);
      localIntent.putExtra("id", paramInt1);
      localIntent.putExtra("download_status", paramInt2);
      AppContext.appContext.sendBroadcast(localIntent);
    }
  }

  final class DownloadWorker {
    private int retryCount = 0;
    private volatile boolean pauseRequested = false;
    private volatile boolean stopRequested = false;
    private boolean failed = false;
    private int errorCode = 0;
    private boolean notFound = false;
    private boolean loopFlag = false;
    private boolean notResumable = false;
    private DownloadInfo task;

    public DownloadWorker(DownloadInfo paramDownloadInfo) {
      this.task = paramDownloadInfo;
    }

    public final boolean execute(Context paramContext) {
      try {
        System.currentTimeMillis();
        broadcastStatus(0, this.task.getProgress());
        while (true) {
          if ((this.retryCount >= 3) || (this.pauseRequested) || (this.stopRequested) || (this.notResumable) || (isFinished())) {
            break;
          }
          if (!NetworkHelper.isNetworkAvailable(AppContext.appContext)) {
            this.pauseRequested = true;
            DownloadAppManager.this.activeTasks.put(Integer.valueOf(this.task.getAppId()), this.task);
            break;
          }
          Exception localError = null;
          PowerManager.WakeLock localWakeLock = null;
          try {
            try {
              if (DeviceHelper.hasPermission(AppContext.appContext, Manifest.permission.WAKE_LOCK)) {
                PowerManager localPowerManager = (PowerManager) AppContext.appContext.getSystemService(Context.POWER_SERVICE);
                if (localPowerManager != null) {
                  localWakeLock = localPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "downloadsdk wakelock");
                }
                if (localWakeLock != null) {
                  localWakeLock.acquire();
                }
              }
              DownloadInfo localDownloadInfo = this.task;
              System.currentTimeMillis();
              InputStream localInputStream = null;
              HttpURLConnection localHttpURLConnection = null;
              FileOutputStream localFileOutputStream = null;
              int readLen = 0;
              try {
                try {
                  localDownloadInfo.setDownloadState(0);
                  DownloadQueue.getInstance().execute(2, localDownloadInfo, (short) 3);
                  DownloadAppManager.sendDownloadBroadcast(localDownloadInfo.getAppId(), 0, localDownloadInfo.getProgress());
                  File localFile = DownloadFiles.getTargetFile(localDownloadInfo, false);
                  if (localFile == null) {
                    throw new DownloadException(6, "download error : file dir not exist");
                  }
                  boolean append = false;
                  if (localFile.exists()) {
                    if (localDownloadInfo.reqHeadLen <= 0L) {
                      localDownloadInfo.reqHeadLen = localDownloadInfo.getFileSize();
                    }
                    if (localFile.length() > 0L && localFile.length() < localDownloadInfo.reqHeadLen) {
                      localDownloadInfo.setStartPos(localFile.length());
                      append = true;
                    } else {
                      localDownloadInfo.setStartPos(0L);
                    }
                  } else {
                    localDownloadInfo.setStartPos(0L);
                  }
                  try {
                    localFileOutputStream = new FileOutputStream(localFile, append);
                  } catch (FileNotFoundException localFileNotFoundException) {
                    throw new DownloadException(6, "download error :  apkfile open fail" + localFileNotFoundException.toString());
                  }
                  System.currentTimeMillis();
                  long startPos = localDownloadInfo.getStartPos();
                  URL localURL = new URL(localDownloadInfo.getDownloadUrl());
                  long totalLength = -1L;
                  while ((startPos != totalLength) && (!DownloadAppManager.this.stopRequested)) {
                    localHttpURLConnection = ProxyHelper.openConnection(localURL);
                    if (localHttpURLConnection == null) {
                      if (localInputStream != null) {
                        localInputStream.close();
                        localInputStream = null;
                      }
                      break;
                    }
                    localHttpURLConnection.setConnectTimeout(30000);
                    localHttpURLConnection.setReadTimeout(30000);
                    // Range size depends on the current network type.
                    int currentNetworkType = NetworkHelper.getNetworkType(AppContext.appContext);
                    if (currentNetworkType == 1) {
                      long chunkSize = 307200L;
                      if (totalLength > 0L) {
                        chunkSize = Math.min(307200L, totalLength - startPos);
                      }
                      long endPos = chunkSize + startPos - 1L;
                      localHttpURLConnection.setRequestProperty("Range", String.format("bytes=%s-%s", Long.valueOf(startPos), Long.valueOf(endPos)));
                    } else if (currentNetworkType == 2) {
                      long chunkSize = 1024000L;
                      if (totalLength > 0L) {
                        chunkSize = Math.min(1024000L, totalLength - startPos);
                      }
                      long endPos = chunkSize + startPos - 1L;
                      localHttpURLConnection.setRequestProperty("Range", String.format("bytes=%s-%s", Long.valueOf(startPos), Long.valueOf(endPos)));
                    } else {
                      localHttpURLConnection.setRequestProperty("Range", String.format("bytes=%s-", Long.valueOf(startPos)));
                    }
                    System.currentTimeMillis();
                    int responseCode = localHttpURLConnection.getResponseCode();
                    if (responseCode != 200 && responseCode != 206) {
                      throw new DownloadException(responseCode, "download error : reponseCode error!", (byte) 0);
                    }
                    totalLength = DownloadFiles.getTotalLength(localHttpURLConnection);
                    if (startPos <= 0L) {
                      if (totalLength <= 0L) {
                        totalLength = localDownloadInfo.getFileSize();
                      } else if (totalLength != localDownloadInfo.getFileSize()) {
                        localDownloadInfo.setFileSize(totalLength);
                      }
                      localDownloadInfo.reqHeadLen = totalLength;
                    } else if (totalLength <= 0L) {
                      totalLength = localDownloadInfo.reqHeadLen;
                    }
                    if (totalLength <= 0L || totalLength != localDownloadInfo.reqHeadLen) {
                      throw new DownloadException(4, new StringBuilder("download error : cannot resume download alllength:")
                          .append(totalLength).append(" info.reqHeadLen:")
                          .append(localDownloadInfo.reqHeadLen).append(" startPos:")
                          .append(startPos).toString());
                    }
                    localInputStream = localHttpURLConnection.getInputStream();
                    int bufferSize = NetworkHelper.updateBufferSize(AppContext.appContext);
                    byte[] buffer;
                    try {
                      buffer = new byte[bufferSize];
                    } catch (OutOfMemoryError localOutOfMemoryError) {
                      buffer = new byte[1024];
                    }
                    boolean firstChunk = true;
                    long lastNotifyTime = System.currentTimeMillis();
                    try {
                      while (true) {
                        readLen = localInputStream.read(buffer);
                        if (readLen == -1 || DownloadAppManager.this.stopRequested) {
                          break;
                        }
                        // Reject error pages served instead of the apk.
                        if (firstChunk) {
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
                        this.errorCode = -1;
                        this.retryCount = -1;
                        double percent = (double) (readLen + startPos) / totalLength * 100.0;
                        if (percent > 100.0) {
                          throw new DownloadException(4, new StringBuilder("download error : progress > 100   progressdata = ")
                              .append(startPos).append(" readLen = ")
                              .append(readLen).append(" fileTotalLength = ")
                              .append(totalLength).toString());
                        }
                        int progress = (int) percent;
                        if (!localFile.exists()) {
                          throw new DownloadException(7, "download error : file dir deleted");
                        }
                        localFileOutputStream.write(buffer, 0, readLen);
                        startPos = readLen + startPos;
                        localDownloadInfo.setStartPos(startPos);
                        localDownloadInfo.setProgress(progress);
                        localDownloadInfo.setDownloadState(0);
                        if (System.currentTimeMillis() - lastNotifyTime > 750L || progress == 100) {
                          lastNotifyTime = System.currentTimeMillis();
                          DownloadQueue.getInstance().execute(2, localDownloadInfo, (short) 3);
                          if (!DownloadAppManager.this.stopRequested) {
                            DownloadAppManager.this.computeSpeed(startPos, localDownloadInfo.getFileSize());
                            if (localDownloadInfo.attachment != null) {
                              localDownloadInfo.attachment.onStatusChanged(localDownloadInfo.getAppId(), 0, progress, localDownloadInfo.getPackageName());
                            }
                            AppContext.getInstance().notifyProgress(localDownloadInfo);
                          }
                        }
                        Thread.sleep(10L);
                      }
                    } catch (Throwable localThrowable) {
                      closeQuietly(localInputStream, localHttpURLConnection, null);
                      throw localThrowable;
                    }
                    closeQuietly(localInputStream, localHttpURLConnection, null);
                    if (startPos == 0L && !DownloadAppManager.this.stopRequested) {
                      throw new DownloadException(1, "download error : downlad content is null");
                    }
                  }
                } catch (Exception localException) {
                  Log.e("stacktrace_tag", "stackerror:", localException);
                  if (localException instanceof DownloadException) {
                    throw localException;
                  }
                  if (!(localException instanceof IOException)) {
                    throw new DownloadException(1, localException.toString());
                  }
                  if (!DownloadFiles.hasEnoughSpace(localDownloadInfo, readLen)) {
                    throw new DownloadException(3, "download error : sdcard size not enough. type=" + localDownloadInfo.getUpgradeFlag());
                  }
                  throw new DownloadException(1, localException.toString());
                }
              } finally {
                lastSpeedTime = -1L;
                DownloadAppManager.this.speedText = "0K/s";
                speedSamples = null;
                closeQuietly(localInputStream, localHttpURLConnection, localFileOutputStream);
              }
            } finally {
              if (localWakeLock != null && localWakeLock.isHeld()) {
                try {
                  localWakeLock.release();
                } catch (Exception localException) {
                }
              }
            }
          } catch (Exception localException) {
            localError = localException;
          }
          if (localError instanceof DownloadException) {
            switch (((DownloadException) localError).code) {
              case 1:
                this.errorCode++;
                break;
              case 2:
                {
                  int statusCode = ((DownloadException) localError).resCode;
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
          if (this.pauseRequested || this.stopRequested || this.notResumable || isFinished()) {
            break;
          }
          // After repeated errors switch to a backup mirror once per mirror.
          if (this.errorCode >= 3) {
            boolean switched;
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
            if (!switched) {
              break;
            }
            continue;
          }
          if (this.retryCount != -1) {
            long delay = getRetryDelay(this.retryCount);
            try {
              Thread.sleep(delay);
            } catch (InterruptedException localInterruptedException) {
            }
          }
          this.retryCount++;
        }

        if (this.stopRequested) {
          broadcastStatus(-2, 0);
          AppContext.getInstance().removeTask(this.task.getAppId());
          notifyStatus(-2, 0);
          return true;
        }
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
          if (this.task.signatureType == 4) {
            if (102 == this.task.getUpgradeFlag()) {
              checked = checkInstalledApk(paramContext, this.task);
              if (checked) {
                installApk(this.task);
              }
            } else {
              double apkSize = this.task.getAllSize() * 2L;
              double requiredMb = 0.0;
              if (apkSize > 0.0) {
                requiredMb = Math.round(apkSize / 1024.0 / 1024.0 * 10.0) / 10.0;
              }
              int required = (int) (requiredMb <= 0.0 ? 0.1 : requiredMb);
              if (DownloadFiles.getAvailableMb(this.task) > required) {
                checked = checkInstalledApk(paramContext, this.task);
                if (checked) {
                  installApk(this.task);
                }
              }
            }
          } else {
            installApk(this.task);
          }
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
        AppContext.getInstance().removeTask(this.task.getAppId());
        notifyStatus(2, 100);
        return result;
      } finally {
        this.failed = true;
      }
    }

    private void notifyStatus(int paramInt1, int paramInt2) {
      AdListener localAdListener = this.task == null ? null : this.task.getAttachment();
      if ((localAdListener != null) && (this.task != null))
        localAdListener.onStatusChanged(this.task.getAppId(), paramInt1, paramInt2, this.task.getPackageName());
    }

    public final boolean isFailed() {
      return this.failed;
    }

    public final boolean isStopRequested() {
      return this.stopRequested;
    }

    public final boolean isOnWifi() {
      return this.task.getDownloadState() == 1;
    }

    final boolean matchesId(int paramInt) {
      return this.task.appId == paramInt;
    }

    public final synchronized void requestPause() {
      this.pauseRequested = true;
    }

    public final synchronized void requestStop() {
      this.stopRequested = true;
    }

    private void markNotResumable() {
      int i = NetworkHelper.getNetworkType(AppContext.appContext);
      if ((this.task.getProgress() > 0) && (3 != i) && (4 != i)) {
        this.notResumable = true;
        this.task.getSignatureType();
      }
    }

    private void broadcastStatus(int paramInt1, int paramInt2) {
      DownloadAppManager.sendDownloadBroadcast(this.task.getAppId(), paramInt1, paramInt2);
    }

    private boolean isFinished() {
      return this.task.getProgress() == 100;
    }
  }

  public static String ACTION_PAUSE = "download_pause";
  public static String KEY_APP_BEAN = "downloadAppBean";
  public static String KEY_PAUSE_DATA = "pauseData";
  public static String KEY_RESUME_DATA = "resumeData";
  public static String KEY_DELETE_DATA = "deleteData";
  private static long lastSpeedTime = -1L;
  private static double lastSpeedBytes = 0.0D;
  public static DecimalFormat SPEED_FORMAT = new DecimalFormat("#.00");

  private static ArrayList<Double> speedSamples = null;
  public String speedText = "0K/s";

  public final String computeSpeed(double paramDouble1, double paramDouble2)
  {
    if (paramDouble1 >= paramDouble2) {
      paramDouble1 = paramDouble2;
    }
    paramDouble2 = paramDouble1;
    if (paramDouble1 <= 0.0D) {
      paramDouble2 = 0.1D;
    }
    if (lastSpeedTime == -1L) {
      speedSamples = new ArrayList<>();
      lastSpeedTime = System.currentTimeMillis();
      lastSpeedBytes = paramDouble2;

      this.speedText = "0K/s";
      return this.speedText;
    }
    long l = System.currentTimeMillis();
    if ((paramDouble2 >= lastSpeedBytes) && (l > lastSpeedTime))
    {
      double d = (paramDouble2 - lastSpeedBytes) / 1024.0D / ((l - lastSpeedTime) / 1000.0D);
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
