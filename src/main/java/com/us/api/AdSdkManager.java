/*
 * Holds the ad SDK's process-wide state in static fields and routes event reports to a pluggable
 * AdEventReporter. initSdk, reached also through init and initIfPublisherSaved, stores the
 * context, publisher and channel. It then queues config flags and a config refresh on a background
 * thread, sets up the report manager, registers a package install/remove receiver once, and
 * initializes the download manager. Several setters capture an application context from their
 * argument when none is stored yet. Most report methods build a params map of posid and loadTime,
 * add error details and extras, and drop the event when no reporter is set.
 */
package com.us.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.download.DownloadManager2;
import com.us.ad.downloader.receiver.InstallBroadcastReceiver;
import com.us.imp.internal.loader.ConfigStore;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.internal.ReceiverUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class AdSdkManager
{
  /**
   * Set directly by initSdk and initIfPublisherSaved with the context they receive; other methods
   * fill it from their argument's application context only while it is null.
   */
  private static Context appContext;
  private static String channelId;
  private static String publisherId;

  private static boolean testMode = false;
  /**
   * Volatile so a value written by setEnabled on one thread is seen by readers on other threads.
   */
  public static volatile boolean enabled = true;

  private static SdkConfig config;

  /**
   * When this is null, every method that forwards to it drops its event.
   */
  private static AdEventReporter reporter;

  /**
   * Stops a second receiver from being registered when initSdk runs more than once.
   */
  private static InstallBroadcastReceiver installReceiver;

  /**
   * Hashtable rejects null keys and values, which is why putExtra filters out null and empty ones
   * first.
   */
  private static Map<String, String> extras = new Hashtable();

  /**
   * Sets AdConfig's personalization flag, skipped while no context has been captured.
   */
  public static void applyDownloadFlag(Context ctx, boolean enable)
  {
    if (ctx != null && appContext == null) {
      appContext = ctx.getApplicationContext();
    }
    if (appContext == null)
      return;
    com.us.imp.internal.loader.AdConfig.setPersonalizationEnabled(enable);
  }

  /**
   * Only captures the application context when none is stored; it returns true.
   */
  public static boolean ensureContext(Context ctx, boolean enable)
  {
    if (ctx != null && appContext == null) {
      appContext = ctx.getApplicationContext();
    }
    if (appContext != null) {
    }
    return true;
  }

  /**
   * Syncs stored config for publisherId, which stays null until initSdk has run.
   */
  public static void syncConfig(Context context)
  {
    if (context != null && appContext == null) {
      appContext = context.getApplicationContext();
    }
    if (appContext == null)
      return;
    ConfigStore.getInstance();
    ConfigStore.sync(publisherId);
  }

  /**
   * Forwards value to AdConfig's EU-user setting once a context is known.
   */
  public static void setCacheEnabled(Context ctx, boolean value) {
    if (ctx != null && appContext == null) {
      appContext = ctx.getApplicationContext();
    }
    if (appContext == null)
      return;
    com.us.imp.internal.loader.AdConfig.setEuUser(value);
  }

  /**
   * Returns false while no context is captured; otherwise AdConfig.isEuUser decides.
   */
  public static boolean checkCacheEnabled(Context ctx, boolean value)
  {
    if (ctx != null && appContext == null) {
      appContext = ctx.getApplicationContext();
    }
    if (appContext == null) {
      return false;
    }
    return com.us.imp.internal.loader.AdConfig.isEuUser(value);
  }

  public static Context getContext2()
  {
    return appContext;
  }

  public static String getPublisherId() {
    return publisherId;
  }

  public static String getChannelId()
  {
    return channelId;
  }

  public static void enableLog()
  {
    AdLogger.debugEnabled = true;
  }

  public static void reset()
  {
    resetWithPublisher(null);
  }

  public static void setTestMode(boolean testMode)
  {
    AdSdkManager.testMode = testMode;
  }

  public static boolean isTestMode()
  {
    return testMode;
  }

  /**
   * Turns on logging and AdConfig's own test mode, not this class's testMode field. A null or
   * empty URL keeps the earlier testReportUrl, which is how reset() behaves.
   */
  public static void resetWithPublisher(String testReportUrl)
  {
    enableLog();
    com.us.imp.internal.loader.AdConfig.testMode = true;
    if (!TextUtils.isEmpty(testReportUrl))
      com.us.imp.internal.loader.AdConfig.testReportUrl = testReportUrl;
  }

  public static void putExtra(String key, String value)
  {
    if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
      return;
    }
    extras.put(key, value);
  }

  public static String getExtra(String key) {
    return (String)extras.get(key);
  }

  public static void setEnabled(boolean enable)
  {
    enabled = enable;
  }

  public static boolean isEnabled()
  {
    return enabled;
  }

  public static void storeValue(String k, String v) {
    com.us.imp.internal.loader.DeviceInfo.setIds(k, v);
  }

  public static void setConfig(SdkConfig config)
  {
    AdSdkManager.config = config;
  }

  public static SdkConfig getConfig() {
    return config;
  }

  /**
   * Initializes the imported DownloadManager2, a different class from the one AdDownloadHelper
   * uses, with the stored context.
   */
  public static void addPackageName(String pkgName) {
    DownloadManager2.getInstance().init(appContext, pkgName);
  }

  public static void setReporter(AdEventReporter reporter)
  {
    AdSdkManager.reporter = reporter;
  }

  /**
   * Only posid, loadTime and errCode reach the reporter, and an empty errCode leaves the errorcode
   * key out.
   */
  public static void reportErrorCode(AdConstants.AdEvent event, String posid, String ad, long loadTime, String errCode)
  {
    if (reporter != null) {
      reporter.reportErrorCode(event, buildErrorParams(posid, loadTime, errCode));
    }
  }

  /**
   * errorcode is put even when errCode is empty or null, and extras keys override base keys of the
   * same name; the event is sent via reportLoadStart.
   */
  public static void reportErrorDetail(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode, Map<String, String> extras)
  {
    if (reporter != null) {
      Map params = buildBaseParams(posid, loadTime);
      params.put("errorcode", errCode);
      if ((extras != null) && (extras.size() > 0)) {
        params.putAll(extras);
      }
      reporter.reportLoadStart(event, params);
    }
  }

  /**
   * A null error adds neither errorcode nor error_message; the event is sent via reportLoadTime.
   */
  public static void reportExceptionError(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, AdError2 error, Map<String, String> extras)
  {
    if (reporter != null) {
      Map params = buildBaseParams(posid, loadTime);
      if (error != null) {
        params.put("errorcode", String.valueOf(error.getCode()));
        params.put("error_message", error.getMessage());
      }
      if (extras != null) {
        params.putAll(extras);
      }
      reporter.reportLoadTime(event, params);
    }
  }

  /**
   * loadTime is stored as its decimal string, so 250 becomes "250".
   */
  private static Map<String, String> buildBaseParams(String posid, long loadTime)
  {
    Map params = new HashMap();
    params.put("posid", posid);
    params.put("loadTime", String.valueOf(loadTime));

    return params;
  }

  private static Map<String, String> buildErrorParams(String posid, long loadTime, String errCode)
  {
    Map params = buildBaseParams(posid, loadTime);
    if (!TextUtils.isEmpty(errCode)) {
      params.put("errorcode", errCode);
    }
    return params;
  }

  /**
   * The params carry only posid and loadTime; errorCode and isallnull go as separate arguments,
   * and the event is logged before it is sent.
   */
  public static void reportPicksError(AdConstants.AdEvent event, String posid, int errorCode, long loadTime, int isallnull)
  {
    Map params = buildBaseParams(posid, loadTime);
    if (reporter != null) {
      AdLogger.logErrorWithTag("picksReport", "posid is :" + posid + "errorCode is " + errorCode + " isNet:" + isallnull);
      reporter.reportError(event, errorCode, isallnull, params);
    }
  }

  /**
   * Works like reportPicksError but merges non-empty extras and writes no log line.
   */
  public static void reportPicksResult(AdConstants.AdEvent event, String posid, long loadTime, int errorCode, int isallnull, Map<String, String> extras)
  {
    Map params = buildBaseParams(posid, loadTime);
    if ((extras != null) && (!extras.isEmpty())) {
      params.putAll(extras);
    }
    if (reporter != null) {
      reporter.reportError(event, errorCode, isallnull, params);
    }
  }

  /**
   * The current network type read from appContext is cast to a byte and appended.
   */
  public static void reportEventCodes(String event, byte errCode, byte geiSdkConfigFail, String firstAdPosId, int t)
  {
    if (reporter != null) {
      reporter.reportEvent(event, errCode, geiSdkConfigFail, firstAdPosId, t, (byte)NetworkHelper.getNetworkType(appContext));
    }
  }

  public static void reportDownloadStart(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, AdError2 error, Map<String, String> extras)
  {
  }

  /**
   * errorcode is set even when empty; the event is sent via reportLoadSuccess.
   */
  public static void reportLoadSuccess(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode)
  {
    if (reporter != null) {
      Map params = buildBaseParams(posid, loadTime);
      params.put("errorcode", errCode);
      reporter.reportLoadSuccess(event, params);
    }
  }

  /**
   * errorcode is added only when non-empty, and extras merge after it, so an extras entry named
   * errorcode wins; the event is sent via reportErrorMessage.
   */
  public static void reportLoadSuccessExtra(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode, Map<String, String> extras)
  {
    if (reporter != null) {
      Map params = buildErrorParams(posid, loadTime, errCode);
      if (extras != null) {
        params.putAll(extras);
      }
      reporter.reportErrorMessage(event, params);
    }
  }

  /**
   * Builds params the same way as reportLoadSuccessExtra but sends them via reportVastWrapper.
   */
  public static void reportEventWithExtra(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode, Map<String, String> extras)
  {
    if (reporter != null) {
      Map params = buildErrorParams(posid, loadTime, errCode);
      if (extras != null) {
        params.putAll(extras);
      }
      reporter.reportVastWrapper(event, params);
    }
  }

  /**
   * Sent via reportVideoLength; reportImpression and reportClose build the same params for
   * reportVideoUrl and reportSmallView.
   */
  public static void reportClickEvent(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode)
  {
    if (reporter != null) {
      reporter.reportVideoLength(event, buildErrorParams(posid, loadTime, errCode));
    }
  }

  /**
   * Builds the same params as reportExceptionError but sends them via reportXmlCached.
   */
  public static void reportEventFailure(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, AdError2 error, Map<String, String> extras)
  {
    if (reporter != null) {
      Map params = buildBaseParams(posid, loadTime);
      if (error != null) {
        params.put("errorcode", String.valueOf(error.getCode()));
        params.put("error_message", error.getMessage());
      }
      if (extras != null) {
        params.putAll(extras);
      }
      reporter.reportXmlCached(event, params);
    }
  }

  public static void reportImpression(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode)
  {
    if (reporter != null) {
      reporter.reportVideoUrl(event, buildErrorParams(posid, loadTime, errCode));
    }
  }

  public static void reportClose(AdConstants.AdEvent event, String posid, String adPlacement, long loadTime, String errCode)
  {
    if (reporter != null) {
      reporter.reportSmallView(event, buildErrorParams(posid, loadTime, errCode));
    }
  }

  /**
   * Initializes the library with the publisher id saved earlier, if there is one.
   *
   * @param appContext The application or activity context.
   * @return whether a saved publisher id was found and initialization was started
   */
  public static boolean initIfPublisherSaved(Context appContext, boolean canLoadData, boolean personalized) {
    // The static context is set before the check, so a null argument clears any stored context.
    AdSdkManager.appContext = appContext;
    // This publisher was saved by the background task of an earlier initSdk call.
    String publisher = com.us.imp.internal.loader.AdConfig.getMid();
    if (appContext == null || TextUtils.isEmpty(publisher)) {
      return false;
    }
    // Goes through init, so the channel is empty.
    init(appContext, publisher, canLoadData, personalized);
    return true;
  }

  public static void init(Context ctx, String publisher, boolean allowLoadData, boolean personalized) {
    initSdk(ctx, publisher, "", allowLoadData, personalized);
  }

  public static void initSdk(final Context ctx, final String publisher, final String channel, final boolean allowLoadData, final boolean personalized) {
    // Throws before any static field changes, so an empty publisher leaves the earlier state in
    // place.
    if(TextUtils.isEmpty(publisher)) {
      throw new IllegalArgumentException("PublisherID cannot be null or empty");
    }
    // Stored as given, not as its application context.
    appContext = ctx;
    publisherId = publisher;
    channelId = channel;

    // The background task reads the static context when it runs, not the ctx argument. Any
    // exception in it is logged.
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
      try {
        // allowLoadData goes to the EU-user setting and personalized to personalization; both read
        // the static context when the task runs.
        setCacheEnabled(appContext, allowLoadData);
        applyDownloadFlag(appContext, personalized);

        // An already saved publisher is kept, so only the first one stored is what
        // initIfPublisherSaved later reads.
        if ((!TextUtils.isEmpty(publisher)) && (TextUtils.isEmpty(com.us.imp.internal.loader.AdConfig.getMid()))) {
          com.us.imp.internal.loader.AdConfig.setMid(publisher);
        }

        // Refreshes only when AdConfig.shouldRefreshDaily returns true for the
        // "config_last_save_time" key.
        if (com.us.imp.internal.loader.AdConfig.shouldRefreshDaily("config_last_save_time")) {
          ConfigStore.getInstance().refresh(getPublisherId());
        }

        ReceiverUtils.register(appContext);
      } catch (Throwable e) {
        AdLogger.logErrorWithTag("AdSdkManager", "background init failed: " + e);
      }
      }
    });
    // The report manager reads context, channel and publisher from this listener. It returns the
    // ctx argument, not appContext, and reports neither debug nor internal.
    ReportManager.getInstance().init(new com.cmcm.report.listener.AdListener() {
      @Override
        public final android.content.Context getContext() {
            return ctx;
        }

        @Override
        public final String getSdkVersion() {
            return "4.3.5.3";
        }

        @Override
        public final String getChannel() {
            return channel;
        }

        @Override
        public final String getPublisher() {
            return publisher;
        }

        @Override
        public final String getExtraInfo() {
            return null;
        }

        @Override
        public final boolean isDebug() {
            return false;
        }

        public final boolean isInternal() {
            return false;
        }
    });

    // The "package" data scheme is needed for added/removed broadcasts to match, since they carry
    // package URIs. A failed registration is swallowed and leaves installReceiver null, so a later
    // initSdk tries again.
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      filter.addDataScheme("package");
      if (installReceiver == null) {
        InstallBroadcastReceiver receiver = new InstallBroadcastReceiver();
        ctx.getApplicationContext().registerReceiver(receiver, filter);
        installReceiver = receiver;
      }
    } catch (Exception e) {
    }
    addPackageName(ctx.getPackageName());
    // DimensionUtils gets the static context, which at this point is the ctx argument.
    DimensionUtils.init(appContext);
  }
}
