// Stand-in for the AMap location SDK's coordinate helper: straight-line distance, and whether a point lies in the
// area AMap's data covers (taken here as China's bounding box).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;

public class CoordinateConverter {
    public CoordinateConverter(Context context) {
    }

    public static float calculateLineDistance(DPoint a, DPoint b) {
        float[] out = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), out);
        return out[0];
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
