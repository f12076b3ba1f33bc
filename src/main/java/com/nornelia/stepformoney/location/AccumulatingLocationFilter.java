/*
 * Adds two things to the validity checks: a running distance total and a cache of every accepted
 * point. ValidLocationFilter passes each step distance to addDistance, and each point that passes
 * is written to SportManager's temporary trace table with its longitude, latitude and fix time.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.nornelia.stepformoney.cache.RunCacheStore;

/**
 * 累积的距离
 */

public class AccumulatingLocationFilter extends ValidLocationFilter {

  /**
   * Sum of step distances in meters since this filter was created; nothing here resets it.
   */
  private float accumulatedDistance;

  @Override
  public AMapLocation filter(Context context, AMapLocation location) {
    AMapLocation result = super.filter(context, location);
    if (result != null) {
      saveLocation(context, result); // 将点保存到临时缓存
    }
    return result;
  }

  @Override
  public void addDistance(float distance) {
    accumulatedDistance += distance;
  }

  @Override
  public float getTotalDistance() {
    return accumulatedDistance;
  }

  private void saveLocation(Context context, AMapLocation aMapLocation) {
    // 保存原始点
    RunCacheStore.getInstance().insertTrace(
        context.getContentResolver(),
        aMapLocation.getLongitude(),
        aMapLocation.getLatitude(),
        SportManager.TMP_CACHE_TABLE,
        aMapLocation.getTime());
  }
}
