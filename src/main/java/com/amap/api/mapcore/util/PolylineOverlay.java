/*
 * Joins the base overlay and polyline contracts, adding a LatLng hit test.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.interfaces.IPolyline;

public interface PolylineOverlay extends BaseOverlay, IPolyline {
	boolean containsPoint(LatLng paramLatLng);
}
