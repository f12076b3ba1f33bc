/*
 * Runs one workout at a time. start clears the temporary trace on a fresh run, then starts a
 * one-second timer and high-accuracy location updates every 3 seconds. Each fix goes through a
 * BackgroundSportLocationFilter, which checks it, adds distance, caches the point and broadcasts
 * it; each timer tick adds one second and broadcasts the totals. pause stops both but keeps the
 * location client, while stop destroys them and, for a valid reason, tags the cached points and
 * saves a history record. The run state lives in sportInfo's sportType, and the context is held
 * weakly, so fixes and ticks are dropped once it is collected.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nornelia.stepformoney.cache.RunCacheStore;
import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.event.SportEvent;
import com.nornelia.stepformoney.utils.FormatUtils;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位管理器
 */

public class SportManager implements AMapLocationListener, SportController {

  private static final String TAG = "SportManager";
  private WeakReference<Context> contextRef; // 上下文的引用，避免内存泄露
  /**
   * Scratch table for the current run's points; it is emptied on a fresh start and retagged on
   * stop.
   */
  public static final String TMP_CACHE_TABLE = "tmp_cache";

  // 定位
  private AMapLocationClientOption locationOption;
  private AMapLocationClient locationClient;
  /**
   * There is one filter per manager, so distance keeps accumulating across pause and resume.
   */
  private LocationFilter filter;

  //定时器，计步
  private Timer timer;
  private String runTag = "";

  public static final String KEY_SPORT_TYPE = "sportType";
  public static final int TYPE_NONE = 0;
  public static final int TYPE_RUNNING = 1;
  private double distance;
  private SportInfo sportInfo;
  public static final int STATUS_INVALID = -1;

  public SportManager(Context context) {
    contextRef = new WeakReference<>(context);
    if (sportInfo == null) {
      sportInfo = new SportInfo();
    }
    filter = new BackgroundSportLocationFilter(); // 设置定位拦截器
  }

  /**
   * 发送广播，通知进度
   */
  private void broadcastProgress() {
    Context context = contextRef.get();
    if (context != null) {
      // Runs on the Timer thread each second. Copies the filter's total and the formatted last
      // step into the shared sportInfo before broadcasting it as a type 2 event.
      sportInfo.setDistance(filter.getTotalDistance());
      sportInfo.setEndTime(FormatUtils.formatPace(3, filter.getSegmentDistance()));

      SportEvent event = new SportEvent();
      event.type = 2;
      event.sportInfo = sportInfo;
      Intent intent = new Intent("sport_in_background");
      intent.putExtra("sport_info", event);
      context.sendBroadcast(intent, "com.nornelia.stepformoney.location.receiver");
    }
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    Context context = contextRef.get();
    if (context != null) {
      filter.filter(context, aMapLocation);
    } else {
      Log.e(TAG, "onLocationChanged:  被回收了");
    }
  }

  /**
   * 开启定位
   */
  private void startLocation(Context context) {
    // The client survives pause, so a resume reuses it; only stop destroys it.
    if (locationClient == null) {
      locationClient = new AMapLocationClient(context);
    }
    locationOption = new AMapLocationClientOption();
    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    locationOption.setOnceLocation(false);
    locationOption.setInterval(SportConstants.LOCATION_INTERVAL_MS);
    locationOption.setNeedAddress(false);
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    locationOption.setSensorEnable(true);
    locationClient.setLocationOption(locationOption);
    locationClient.setLocationListener(this);
    locationClient.startLocation();
  }

  @Override
  public void start(Context context) {
    // Only an idle or paused run can start; once the run is stopped, start does nothing.
    if (sportInfo.getSportType() == SportInfo.STATE_IDLE ||
        sportInfo.getSportType() == SportInfo.STATE_PAUSED) {
      // Only a fresh run clears the cached points; a resume keeps the points recorded before the
      // pause.
      if (sportInfo.getSportType() == SportInfo.STATE_IDLE) {
        RunCacheStore.getInstance().deleteTrace(context.getContentResolver(),
            TMP_CACHE_TABLE);
      }
      sportInfo.setSportType(SportInfo.STATE_RUNNING);
      TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
          sportInfo.setSteps(sportInfo.getSteps() + 1);
          broadcastProgress();
        }
      };
      timer = new Timer();
      // The first tick comes after one second and then every second, so steps counts whole seconds
      // spent running. Pausing cancels the timer, and a resume starts a new one.
      timer.schedule(timerTask, 1000L, 1000L);
      sportInfo.setSportType(SportInfo.STATE_RUNNING);
      startLocation(context);
    }
  }

  @Override
  public String stop(Context context, int reason) {
    sportInfo.setSportType(SportInfo.STATE_STOPPED);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (locationClient != null) {
      locationClient.stopLocation();
      locationClient.onDestroy();
      locationClient = null;
    }
    // An invalid reason ends the run without tagging the cached points or saving history.
    if (reason == SportManager.STATUS_INVALID) {
      return "";
    }

    //生成RunTag
    runTag = FormatUtils.generateUniqueId();
    RunCacheStore.getInstance()
        .updateTraceTag(context.getContentResolver(), TMP_CACHE_TABLE, runTag);
    RunHistory history = new RunHistory()
        .runTag(runTag)
        .runTime(sportInfo.getSteps())
        .distance(sportInfo.getDistance())
        .status(reason)
        .endTime(System.currentTimeMillis())
        .status(reason);
    // With no logged-in user, history is saved under the empty account id the history queries use.
    UserInfoBean bean = UserInfoStore.getInstance(context).getLoginUserInfo();
    history.accountId(bean != null ? bean.getAccountId() : "");

    RunCacheStore.getInstance().saveHistory(context.getContentResolver(), history);

    return runTag;
  }

  @Override
  public void pause(Context context) {
    sportInfo.setSportType(SportInfo.STATE_PAUSED);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    // Updates stop, but the client is kept for the next start.
    if (locationClient != null) {
      locationClient.stopLocation();
    }
  }

  @Override
  public SportInfo getSportInfo(Context context) {
    return sportInfo;
  }

  @Override
  public boolean isActive() {
    return sportInfo.getSportType() == SportInfo.STATE_RUNNING ||
        sportInfo.getSportType() == SportInfo.STATE_PAUSED;
  }

  @Override
  public boolean isPaused() {
    return sportInfo.getSportType() == SportInfo.STATE_PAUSED;
  }

  public int getSportType() {
    return sportInfo != null ? sportInfo.getSportType() : -1;
  }

}
