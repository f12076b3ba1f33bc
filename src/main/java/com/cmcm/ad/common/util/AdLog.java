/*
 * Debug-only logging helpers: every public method first asks the SDK's app info, re-read on each
 * call, whether debug is on and otherwise does nothing. Messages go to android.util.Log at debug,
 * info or error level with a null message logged as an empty string, and throwables are printed as
 * stack traces.
 */
package com.cmcm.ad.common.util;

import android.util.Log;

import com.cmcm.ad.AdServiceLocator;

/**
 *  Desc: 广告模块内部使用的日志, 主要用于debug和测试等
 */
public class AdLog {
  /**  是否开启调试日志 **/
  private static boolean isDebugEnabled() {
    return AdServiceLocator.getSdk().getAppInfo().isDebug();
  }

  public static void logDebug(String tag,  String msg) {
    if (isDebugEnabled()) {
      Log.d(tag, nullToEmpty(msg));
    }
  }

  public static void logInfo(String tag,  String msg) {
    if (isDebugEnabled()) {
      Log.i(tag, nullToEmpty(msg));
    }
  }

  public static void logError(String tag,  String msg) {
    if (isDebugEnabled()) {
      Log.e(tag, nullToEmpty(msg));
    }
  }

  /** 打印异常 **/
  public static void logThrowable(Throwable t) {
    if (isDebugEnabled() && t != null) {
      t.printStackTrace();
    }
  }

  private static String nullToEmpty(String msg) {
    return msg == null ? "" : msg;
  }
}
