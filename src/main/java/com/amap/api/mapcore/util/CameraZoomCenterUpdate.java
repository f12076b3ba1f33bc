/*
 * Applies a camera update whose zoom and center come from
 * CameraUpdateCalculator.calculateZoomCenter, then flattens the view by setting tilt and rotation
 * to zero.
 */
package com.amap.api.mapcore.util;

import android.util.Pair;

import com.autonavi.ae.gmap.GLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.IPoint;

public class CameraZoomCenterUpdate extends AbstractCameraUpdateMessage {




    @Override
    public void runCameraUpdate(GLMapState mapState) {
        Pair<Float, IPoint> result = CameraUpdateCalculator.calculateZoomCenter(this, mapState,
                mapConfig);
        // A null result from the calculator leaves the map state untouched, including its current
        // tilt and angle.
        if( result != null ) {
            mapState.setMapZoomer(result.first);
            mapState.setMapGeoCenter(result.second.x, result.second.y);
            mapState.setCameraDegree(0.0f);
            mapState.setMapAngle(0.f);
        }
    }

    @Override
    public void mergeCameraUpdateDelegate(
            AbstractCameraUpdateMessage cameraUpdateMessage) {

    }
}
