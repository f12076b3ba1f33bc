// Stand-in for the AMap location SDK's server-side fix (a network answer with a building id and a coordinate flag).
package com.autonavi.aps.amapapi.model;

import com.amap.api.location.AMapLocation;

public class AMapLocationServer extends AMapLocation {
    private String buildingId = "";
    private int coordFlag;

    public AMapLocationServer(String provider) {
        super(provider);
    }

    public String getBuildingId() { return buildingId; }

    /** The coordinate-system flag; a change forces a switch in LocationFilter. */
    public int c() { return coordFlag; }
}
