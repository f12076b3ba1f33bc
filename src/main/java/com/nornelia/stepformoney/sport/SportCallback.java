package com.nornelia.stepformoney.sport;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.PolylineOptions;

public interface SportCallback {
    void onPolylineUpdated(PolylineOptions polyline);

    void onCountdown(String text);

    void onSportInfoUpdated(String d, String h, String km, String c);

    void onLocationUpdated(AMapLocation location);
}
