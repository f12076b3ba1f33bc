/*
 * Joins the image overlay contract with the marker contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IMarker;

public interface MarkerOverlay extends ImageOverlay, IMarker {

}
