/*
 * Thresholds shared by the location code: SportManager uses the interval, and ValidLocationFilter
 * uses the accuracy and jump limits.
 */
package com.nornelia.stepformoney.location;

/**
 * 定位模块常量
 */

public class SportConstants {

  public static final int SAMPLE_COUNT = 3;
  public static final int MAX_JUMP_METERS = 80; // 定位最大可容忍的漂移距离，米
  public static final int MIN_ACCURACY_METERS = 30; // 定位最小精度，米
  public static final int LOCATION_INTERVAL_MS = 3000; // 定位时间间隔，毫秒
}
