// Stand-in for the location SDK's (com.brivono) fix helpers that LocationFilter calls.
package com.brivono;

import android.location.Location;

import com.amap.api.location.AMapLocation;

final class LocationUtils {
    static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    static boolean isValidLocation(AMapLocation location) {
        return location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                && !(location.getLatitude() == 0 && location.getLongitude() == 0)
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180;
    }

    static boolean isValidServer(AMapLocation server) {
        return isValidLocation(server);
    }

    static float calculateDistance(AMapLocation a, AMapLocation b) {
        float[] out = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), out);
        return out[0];
    }
}
