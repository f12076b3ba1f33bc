/*
 * Joins the base overlay contract with the polygon contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IPolygon;

public interface PolygonOverlay extends BaseOverlay, IPolygon {
	
}
