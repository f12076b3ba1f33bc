/*
 * Receives UI updates from SportsHelper: new polyline segments, countdown text, formatted time,
 * speed, distance and calories, and each raw location.
 */
package com.nornelia.stepformoney.sport;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.PolylineOptions;

public interface SportCallback {
    void onPolylineUpdated(PolylineOptions polyline);

    void onCountdown(String text);

    void onSportInfoUpdated(String time, String speed, String distance, String calories);

    void onLocationUpdated(AMapLocation location);
}
