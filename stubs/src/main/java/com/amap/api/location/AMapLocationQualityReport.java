// Stand-in for the AMap location SDK's quality report (GPS status and satellite count).
package com.amap.api.location;

public class AMapLocationQualityReport {
    private int gpsStatus;
    private int gpsSatellites;

    public int getGPSStatus() {
        return gpsStatus;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }
}
