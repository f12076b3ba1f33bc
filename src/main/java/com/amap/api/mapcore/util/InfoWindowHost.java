/*
 * Describes what an info window needs from the object that carries it: position, anchor point,
 * drag and visibility state, vertical offset, window bounds, title height and anchor values.
 */
package com.amap.api.mapcore.util;

import android.graphics.Rect;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.FPoint;

public interface InfoWindowHost {
    LatLng getPosition();
    FPoint getAnchorPoint();
    boolean isDraggable();
    boolean isShown();
    void setInfoWindowVisible(boolean visible);
    boolean isInfoWindowEnable();
    int getOffsetY();
    Rect getWindowBounds();
    int getTitleHeight();
    int getAnchorU();
    int getAnchorV();
}
