/*
 * Rejects null fixes, failed fixes, imprecise fixes (accuracy worse than 30 m) and fixes outside
 * map data coverage. For each accepted fix it measures the step from the last anchor point,
 * records it as the segment distance and hands it to the subclass's addDistance.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * 有效的定位点筛选
 */

public abstract class ValidLocationFilter implements LocationFilter {

  private static final String TAG = "ValidLocationFilter";
  private DPoint lastPoint;
  private float lastDistance;

  @Override
  public AMapLocation filter(Context context, AMapLocation aMapLocation) {
    if (aMapLocation == null) {
      return null;
    }
    if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
      //获取不到定位点，静默处理
      return null;
    }
    if (aMapLocation.getAccuracy() > SportConstants.MIN_ACCURACY_METERS) {
      return null;
    }
    if (!isMapDataAvailable(context, aMapLocation.getLatitude(),
        aMapLocation.getLongitude())) {
      return null;
    }
    // A zero step is still stored and added, so the segment distance reads 0 after the first fix,
    // after a repeated fix, and after a jump.
    float distance = validDistance(aMapLocation);
    lastDistance = distance;
    addDistance(distance);
    return aMapLocation;
  }

  @Override
  public float getSegmentDistance() {
    return lastDistance;
  }

  /**
   * 计算两个点的距离
   */
  private synchronized float validDistance(AMapLocation aMapLocation) {
    // The first fix only sets the anchor. A move under 80 m is returned and becomes the new
    // anchor; a larger jump clears the anchor, so the next fix starts measuring afresh. Example: a
    // 50 m move returns 50, while a 120 m move returns 0 and the fix after it also returns 0.
    try {
      if (lastPoint == null) {
        lastPoint = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        return 0;
      } else {
        DPoint point = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Identical coordinates return 0 and leave the anchor in place.
        if (aMapLocation.getLongitude() != lastPoint.getLongitude()
            || aMapLocation.getLatitude() != lastPoint.getLatitude()) {
          float distance = CoordinateConverter.calculateLineDistance(lastPoint, point);
          if (distance < SportConstants.MAX_JUMP_METERS) {
            lastPoint = point;
            return distance;
          } else {
            lastPoint = null;
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "validDistance: 计算距离 异常");
    }
    return 0;
  }

  /**
   * 检测是否支持高德地图
   */
  private boolean isMapDataAvailable(Context context, double lat, double lon) {
    CoordinateConverter converter = new CoordinateConverter(context);
    return CoordinateConverter.isAMapDataAvailable(lat, lon);
  }
}
