/*
 * Contract for a stage that accepts or rejects each location fix and keeps the last step distance
 * and the total distance.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;

/**
 * 定位拦截；决定定位点的合法性,计算，统计
 */
public interface LocationFilter {

  AMapLocation filter(Context context, AMapLocation aMapLocation);

  float getSegmentDistance();

  /**
   * 添加距离
   */
  void addDistance(float distance);

  /**
   * 获取总的距离
   */
  float getTotalDistance();
}
