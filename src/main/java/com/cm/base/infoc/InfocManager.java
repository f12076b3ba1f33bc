/*
 * Public entry point for collecting report data. init checks its arguments, installs the
 * environment and reporter, then finishes setup on a new thread that stores the app key and common
 * fields, waits for native readiness, refreshes the session id and marks the InfocSession
 * singleton initialized. reportTable and reportStrings go through checkInit, which runs their
 * callback at once when that flag is set or else polls for it on another thread. The discard flag
 * picks the silent or the command path of ReportScheduler.
 */
package com.cm.base.infoc;

import android.app.Application;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.callback.Callback2;
import com.cm.base.infoc.core.AbstractReporter;
import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.util.DebugLogger;
import com.cm.base.infoc.loader.InfocEnvironment;
import com.cm.base.infoc.loader.ReportController;

/**
 * 信息收集功能的管理类
 * 初始化 {@link #init(Application, String, ContentValues)} .
 * 添加数据 {@link #reportTable(String, ContentValues, boolean)} .
  */

public class InfocManager {

  private static String sAppTag;
  private static String sAbi = "armeabi";

  private static boolean sEnabled = true;
  private static boolean sLogEnabled = true;



  /**
   * 设置debug模式，如果需要看到报错信息，请调用此方法设置为 true ，并在release打包的时候设置为false
   */
  public static void setDebugMode(boolean enabled) {
    // The flag is static on InfocSession; when true, init and checkInit failures throw
    // ExceptionInInitializerError instead of returning quietly.
    InfocSession.getInstance().setDebug(enabled);
  }

  /**
   * 初始化
   *
   * @param application
   * @param appId app id
   * @param publicData 公共字段内容
   */
  public static void init(Application application, final String appId, final ContentValues publicData) {
    DebugLogger.log("--------------------------init--------------------");
    InfocSession session = InfocSession.getInstance();
    // Stored before validation, so the application reference is kept even when init rejects its
    // other arguments.
    session.setApplication(application);

    if (application == null || TextUtils.isEmpty(appId) || publicData == null) {
      session.setInitialized(false);
      if (InfocSession.isDebug()) {
        throw new ExceptionInInitializerError("init fail, Parameters can not empty!");
      }
      return;
    }
    session.setLogEnabled(false);

    // Both are installed before the worker thread starts, because updatePublicData calls
    // CommonBase.getInstance() for the cache directory when it builds file paths.
    CommonBase.setInstance(new InfocEnvironment());
    AbstractReporter.setReporter(new ReportController());

    // 在子线程中完成其余初始化
    new Thread(new Runnable() {
      @Override
      public void run() {

        InfocSession session = InfocSession.getInstance();
        session.setAppKey(appId);
        session.updatePublicData(publicData);

        try {
          // 加载so
          if (!InfocManager2.waitForReady()) {
            session.setInitialized(false);
            if (InfocSession.isDebug()) {
              throw new ExceptionInInitializerError("init error , please check .so and .dat files");
            }
            return;
          }

          //生成session id
          session.refreshSessionId();

          if (InfocSession.isDebug()) {
            Log.d(LogTags.TAG, "init: publicDataStr:" + InfocUtils.toDataString(publicData));
          }

          // Setting the flag releases any checkInit threads polling for it.
          session.setInitialized(true);  //信息收集环境初始化完成，可以收集信息
        } catch(Exception e) {
          if (InfocSession.isDebug()) {
            e.printStackTrace();
          }

          session.setInitialized(false);
          if (InfocSession.isDebug()) {
            throw new ExceptionInInitializerError(e.toString());
          }
        }
      }
    }).start();
  }

  /**
   * 上报数据
   *
   * @param tableName 表名称
   * @param values 上报的内容
   * @param discard 是否可丢掉
   */
  public static void reportTable(final String tableName, final ContentValues values, final boolean discard) {
    DebugLogger.log("------------reportData------------" + "tableName:" + tableName);
    checkInit(new Callback2() {
      @Override
      public void onFinished() {
        // Conversion runs inside the callback, so the values are read once initialization is done,
        // possibly on the polling thread.
        String data = InfocUtils.toDataString(values);
        if (discard) {
          ReportScheduler.getInstance().reportSilent(tableName, data);
        } else {
          ReportScheduler.getInstance().reportCommand(tableName, data);
        }
      }
      @Override
      public void onMessage(String msg) {
      }
    });
  }

  /**
   * 上报数据
   *
   * @param tableName 表名称
   * @param data 上传的数据
   * @param discard 是否可丢掉
   */
  public static void reportStrings(final String tableName, final String data, final boolean discard) {
    DebugLogger.log("------------reportData------------" + "tableName:" + tableName);
    checkInit(new Callback2() {
      @Override
      public void onFinished() {
        if (discard) {
          ReportScheduler.getInstance().reportSilent(tableName, data);
        } else {
          ReportScheduler.getInstance().reportCommand(tableName, data);
        }
      }
      @Override
      public void onMessage(String msg) {
      }
    });
  }

  /**
   * When already initialized the callback runs synchronously on the caller's thread; otherwise a
   * new thread rechecks the flag, sleeping INTERVAL between checks.
   */
  private static void checkInit(final Callback2 callback) {
    final int TIMEOUT = 4 * 1000;
    final int INTERVAL = 200;
    // 4000 / 200 gives 20; counting remaining down from 20 to 0 takes 21 sleeps, so the wait ends
    // after about 4.2 seconds.
    final int TIMES = TIMEOUT / INTERVAL;
    final InfocSession session = InfocSession.getInstance();
    if (session.isInitialized()) {
      callback.onFinished();
      DebugLogger.log("--------checkInit--------true---");
    } else {
      DebugLogger.log("--------checkInit--------false---");
      new Thread(new Runnable() {
        @Override
        public void run() {
          DebugLogger.log("----------checkInit-----------");
          int times = TIMES;
          while (!session.isInitialized()) {
            // 被中断时不再继续等待
            int remaining = 0;
            try {
              Thread.sleep(INTERVAL);
              remaining = times;
            } catch (InterruptedException e) {
            }
            times = remaining - 1;

            if (remaining > 0) {
              continue;
            }
            if (!session.isInitialized()) {
              // When the wait runs out with the flag still false, onMessage receives "init fail"
              // and onFinished is not called.
              callback.onMessage("init fail");
              if (InfocSession.isDebug()) {
                throw new ExceptionInInitializerError("init fail");
              }
            }
            return;
          }

          session.setInitialized(true);
          // In this path the callback runs on the polling thread, not the caller's.
          callback.onFinished();
        }
      }).start();
    }
  }


  /**
   * 获取APP的tag，不设置则默认为null
   */
  public static String getAppTag() {
    return sAppTag;
  }

  /**
   * 设置APP的tag，不设置则默认为null
   */
  public static void setAppTag(String appTag) {
    InfocManager.sAppTag = appTag;
  }

  /**
   * 获取ABI，默认为 armeabi
   */
  public static String getAbi() {
    return sAbi;
  }
}
