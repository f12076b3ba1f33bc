/*
 * Runs the parent's checks and caching, then broadcasts the result as a type 1 SportEvent on the
 * sport_in_background action, limited to receivers holding the named permission.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.nornelia.stepformoney.event.SportEvent;

public class BackgroundSportLocationFilter extends AccumulatingLocationFilter {

  @Override
  public AMapLocation filter(Context context, AMapLocation location) {
    AMapLocation result = super.filter(context, location);
    // Called for each location, so a rejected fix is broadcast with a null location.
    saveLocation(context, result);
    return result;
  }

  /**
   * 发送定位点广播
   */
  private void saveLocation(Context context, AMapLocation aMapLocation) {
    SportEvent event = new SportEvent();
    event.type = 1;
    event.location = aMapLocation;
    Intent intent = new Intent("sport_in_background");
    intent.putExtra("sport_info", event);
    context.sendBroadcast(intent, "com.nornelia.stepformoney.location.receiver");
  }

}
