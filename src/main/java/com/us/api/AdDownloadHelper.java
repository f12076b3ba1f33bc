/*
 * Drives app downloads and launches for ad clicks on top of a shared download manager that keys
 * tasks by package name. A click enters through download or downloadWithCallback and may first
 * show a confirmation prompt. startDownloadTask then opens an installed app, a browser or a market
 * web page, or hands off to createDownloadTask, which reuses or creates a DownloadTask and
 * registers the caller's DownloadListener2. The download service is reached over an IPC client
 * that initDownload starts; if a click arrives before that client connects, task creation waits on
 * a background thread. Pause, resume, status, progress and listener methods all look up tasks by
 * the ad's package name.
 */
package com.us.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.down.DownloadIpcClient;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.webview.MarketAppWebActivity;
import com.us.utils.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

public class AdDownloadHelper {
  /**
   * Key under which the ad's package name goes into the extras map sent with the download-start
   * event.
   */
  public static final String adPkgNameKey = "ad_pkg_name";

  /**
   * Starts the IPC client only when it is not already connected, creates the manager singleton,
   * then starts its polling with the given listener.
   */
  public static void initDownload(Context context, com.cmcm.report.listener.AdListener listener) {
    if (!DownloadIpcClient.getInstance().isConnected()) {
      DownloadIpcClient.getInstance().start(context);
    }
    com.us.imp.down.DownloadManager2.getInstance();
    com.us.imp.down.DownloadManager2.startPolling(listener);
  }

  public static void download(Context context, String posId, com.us.imp.internal.loader.AdInfo adInfo, String sceneTag, DownloadListener2 callback) {
    downloadWithCallback(context, posId, adInfo, sceneTag, callback, null);
  }

  public static void downloadWithCallback(final Context context, final String posId, final com.us.imp.internal.loader.AdInfo adInfo, final String sceneTag, final DownloadListener2 callback, com.cmcm.report.listener.AdListener listener) {
    // Does nothing when posId, adInfo or context is null, so startDownloadTask can use all three
    // without checks.
    if (posId != null && adInfo != null && context != null) {
      // Ask before downloading an app that is neither installed nor already downloaded
      boolean showDialog = false;
      // Only ad types 8 and 512 whose package is not installed need the prompt; every other type
      // goes straight to startDownloadTask.
      int adType = adInfo.getAdType();
      if(adType == 8 || adType == 512) {
        if (!DeviceHelper.isAppInstalled(AdSdkManager.getContext2(), adInfo.getPkg())) {
          showDialog = true;
        }
      }
      if(showDialog) {
        // If a file for this package and posId was already downloaded, the prompt is skipped and
        // no confirmation is asked.
        if (com.us.imp.down.DownLoadHelper.getInstance(context.getApplicationContext()).getDownloadedFile(new com.us.imp.internal.AdItem(adInfo.getTitle(), adInfo.getPkg(), adInfo.getPkgUrl(), adInfo.getHash(), adInfo.getLength(), adInfo.getIconUrl(), adInfo.getAdType(), adInfo.getDeepLink()), posId) != null) {
          showDialog = false;
        }
      }
      if (showDialog) {
        // The download path runs only on confirm; cancelling drops the click, so nothing is
        // reported either.
        com.us.utils.internal.LooperWorker.promptGps(AdSdkManager.getContext2(), new com.cmcm.report.listener.AdListener() {
          @Override
          public final void onConfirm() {
            startDownloadTask(context, posId, adInfo, sceneTag, callback);
          }

          @Override
          public final void onCancel() {
          }
        });
      } else {
        startDownloadTask(context, posId, adInfo, sceneTag, callback);
      }
    }
  }

  /**
   * Forwards unchanged to download, so the same prompt and launch rules apply.
   */
  public static void downloadAd(final Context context, final String posId, final com.us.imp.internal.loader.AdInfo adInfo, final String sceneTag, final DownloadListener2 downloadListener2Callback) {
      download(context, posId, adInfo, sceneTag, downloadListener2Callback);
  }

  /**
   * The callback is added under the package name whether or not a task exists; only an existing
   * task gets auto-resume switched on and resume() called.
   */
  public static void resumeDownload(com.us.imp.internal.loader.AdInfo adInfo, DownloadListener2 callback) {
    if(adInfo != null) {
      com.us.imp.down.DownloadManager2.getInstance().addCallback(adInfo.getPkg(), callback);
      if(com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg()) != null) {
        com.us.imp.internal.DownloadTask task = com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg());
        task.setAutoResume(true);
        task.resume();
      }
    }
  }

  /**
   * Uses the same prompt rule as downloadWithCallback: types 8 and 512 with the package not
   * installed ask first, and cancelling leaves the task as it is.
   */
  public static void pauseAd(final com.us.imp.internal.loader.AdInfo adInfo, final DownloadListener2 callback) {
    if (adInfo != null) {
      boolean showDialog = false;
      int adType = adInfo.getAdType();
      if(adType == 8 || adType == 512) {
        if (!DeviceHelper.isAppInstalled(AdSdkManager.getContext2(), adInfo.getPkg())) {
          showDialog = true;
        }
      }
      if (showDialog) {
        com.us.utils.internal.LooperWorker.promptGps(AdSdkManager.getContext2(), new com.cmcm.report.listener.AdListener() {
          @Override
          public final void onConfirm() {
            doPauseAd(adInfo, callback);
          }

          @Override
          public final void onCancel() {
          }
        });
      } else {
        doPauseAd(adInfo, callback);
      }
    }
  }

  /**
   * Returns 0 for a null adInfo or when no task exists for the package.
   */
  public static int getDownloadProgress(com.us.imp.internal.loader.AdInfo adInfo) {
    return adInfo != null && com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg()) != null ? com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg()).getProgress() : 0;
  }

  private static boolean hasDownloadTask(com.us.imp.internal.loader.AdInfo info) {
    return info != null && com.us.imp.down.DownloadManager2.getInstance().getTask(info.getPkg()) != null;
  }

  /**
   * Removes the task and its callbacks by package name, the key used everywhere else; a null name
   * is ignored.
   */
  public static void cancelDownload(String adPkgName) {
    if (adPkgName != null) {
      com.us.imp.down.DownloadManager2.getInstance().removeTaskAndCallbacks(adPkgName);
    }
  }

  public static void setTaskListener(com.us.imp.internal.DownloadTask downloadTask, DownloadListener2 callback) {
    if (downloadTask != null) {
      com.us.imp.down.DownloadManager2.getInstance().addCallback(downloadTask.getPkgName(), callback);
    }
  }

  /**
   * Returns 5 when adInfo is null or no task exists, the same status value on which
   * createDownloadTask calls start().
   */
  public static int getDownloadStatus(com.us.imp.internal.loader.AdInfo adInfo) {
    return adInfo != null && com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg()) != null ? com.us.imp.down.DownloadManager2.getInstance().getTask(adInfo.getPkg()).getStatus() : 5;
  }

  /**
   * Unlike resumeDownload, this adds the callback only when a task for the package already exists.
   */
  public static void registerListener(com.us.imp.internal.loader.AdInfo adInfo, DownloadListener2 callback) {
    if(adInfo != null) {
      if(hasDownloadTask(adInfo)) {
        com.us.imp.down.DownloadManager2.getInstance().addCallback(adInfo.getPkg(), callback);
      }
    }
  }

  /**
   * An installed package is launched with the ad's deep link instead of being downloaded.
   * Otherwise the checks go in order: browser, then MarketAppWebActivity, then a download.
   */
  private static void startDownloadTask(final Context self, final String posId, final com.us.imp.internal.loader.AdInfo adInfo, final String sceneTag, final DownloadListener2 callback) {
    if (self != null) {
      com.us.imp.internal.DownloadContext downloadContext = new com.us.imp.internal.DownloadContext(self);
      // Every path reports the click except a download whose package already has a task, so
      // repeated clicks on an existing download are not counted again.
      boolean shouldReport = true;
      if(adInfo.isDeepLinkAd() && DeviceHelper.isAppInstalled(downloadContext, adInfo.getPkg())) {
        DeviceHelper.launchAppOrUrl(downloadContext, adInfo.getPkg(), adInfo.getDeepLink());
      } else if(DeviceHelper.isAppInstalled(downloadContext, adInfo.getPkg())) {
        DeviceHelper.launchAppOrUrl(downloadContext, adInfo.getPkg(), adInfo.getDeepLink());
      } else if(adInfo.isOpenInBrowser()) {
        DeviceHelper.openUrlInStore(downloadContext, adInfo.getPkgUrl(), "com.drarivik.browser_fast");
      } else if(adInfo.isOpenInMarketWeb()) {
        String title = adInfo.getTitle();
        if(TextUtils.isEmpty(title)) {
          // An empty title falls back to the ad description for the market page.
          title = adInfo.getDescription();
        }
        MarketAppWebActivity.launch(downloadContext, adInfo.getPkgUrl(), title);
      } else {
        // Computed before createDownloadTask runs, because that call stores a task and would
        // otherwise make every download click look like a repeat.
        shouldReport = !hasDownloadTask(adInfo);
        // Without a package name no task is created, since tasks are keyed by package; the click
        // is still reported.
        final boolean exportable = adInfo.getPkg() != null;
        if(exportable) {
          if(DownloadIpcClient.getInstance().isConnected()) {
            createDownloadTask(adInfo, posId, callback);
          } else {
            // The client is started here, and a new thread creates the task once the client
            // connects, so the caller's thread never sleeps.
            DownloadIpcClient.getInstance().start(self);
            (new Thread(new Runnable() {
              @Override
              public void run() {
                // wait up to 20 rounds for the download service, give up if it never connects
                for(int i = 0; ; i++) {
                  if(i >= 20) {
                    return;
                  }
                  if(DownloadIpcClient.getInstance().isConnected()) {
                    break;
                  }
                  try {
                    Thread.sleep(50);
                  } catch (Exception exception) {
                    Log.e("AdDownHelper", "stackerror:", exception);
                  }
                }
                createDownloadTask(adInfo, posId, callback);
              }
            })).start();
          }
        }
      }
      // An empty sceneTag is reported as "click", "vast_click" is never reported here, and any
      // other tag is reported under its own name.
      if(shouldReport) {
        if(TextUtils.isEmpty(sceneTag)) {
          AdLoadResult.report("click", adInfo, posId, null);
        } else if (!"vast_click".equals(sceneTag)) {
          AdLoadResult.report(sceneTag, adInfo, posId, null);
        }
      }
    }
  }


  /**
   * The callback is registered before the lookup, so it is attached whether an existing task is
   * reused or a new one is made. The result is always true.
   */
  private static boolean createDownloadTask(com.us.imp.internal.loader.AdInfo info, String from, DownloadListener2 callback) {
    com.us.imp.internal.AdItem adItem = new com.us.imp.internal.AdItem(info.getTitle(), info.getPkg(),  info.getPkgUrl(), info.getHash(), info.getLength(), info.getIconUrl(), info.getAdType(), info.getDeepLink());
    if(callback != null) {
      com.us.imp.down.DownloadManager2.getInstance().addCallback(info.getPkg(), callback);
    }
    com.us.imp.internal.DownloadTask downloadTask = com.us.imp.down.DownloadManager2.getInstance().getTask(info.getPkg());
    // An existing task is reused unless it is marked invalid; a missing or invalid one is replaced
    // below.
    if(downloadTask != null && (downloadTask == null || !downloadTask.isInvalid())) {
      downloadTask = com.us.imp.down.DownloadManager2.getInstance().getTask(info.getPkg());
      // Status 2 leads to install(), 5 to start(), and 1 or 3 to toggle(); any other status leaves
      // the reused task untouched.
      if (downloadTask.getStatus() == 2) {
        downloadTask.install();
      } else {
        int status = downloadTask.getStatus();
        if (status == 5) {
          downloadTask.start();
        } else if (status == 3) {
          downloadTask.toggle();
        } else if (status == 1) {
          downloadTask.toggle();
        }
      }
    } else {
      Map<String, String> extraMap = new HashMap<>();
      extraMap.put(adPkgNameKey, info.getPkg());
      // The start event carries the current time and the package name under adPkgNameKey.
      AdSdkManager.reportDownloadStart(AdConstants.AdEvent.DOWNLOAD_START, from, null, System.currentTimeMillis(), null, extraMap);
      // Events from the new task go through the manager's callback dispatcher. Its label is a
      // fixed prefix followed by the ad title.
      com.us.imp.internal.DownloadTask task = new com.us.imp.internal.DownloadTask(adItem, from, "准备下载 " + info.getTitle(), com.us.imp.down.DownloadManager2.getInstance().createCallbackDispatcher());
      task.setSilent(false);
      // The fresh task gets the same status-to-action rules as a reused one.
      int status = task.getStatus();
      if (status == 5) {
        task.start();
      } else if (status == 3) {
        task.toggle();
      } else if (status == 1) {
        task.toggle();
      } else if (status == 2) {
        task.install();
      }
      // The task is stored only after its status action, and it overwrites any invalid task held
      // under the same package.
      com.us.imp.down.DownloadManager2.getInstance().putTask(info.getPkg(), task);
    }
    return true;
  }

  /**
   * Switches auto-resume off before toggle(), the reverse of resumeDownload. The callback is
   * registered even when no task exists.
   */
  private static void doPauseAd(com.us.imp.internal.loader.AdInfo info, DownloadListener2 callback) {
    com.us.imp.down.DownloadManager2.getInstance().addCallback(info.getPkg(), callback);
    if(com.us.imp.down.DownloadManager2.getInstance().getTask(info.getPkg()) != null) {
      com.us.imp.internal.DownloadTask task = com.us.imp.down.DownloadManager2.getInstance().getTask(info.getPkg());
      task.setAutoResume(false);
      task.toggle();
    }
  }
}
