/*
 * Joins the base overlay contract with the ground-overlay contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IGroundOverlay;

public interface GroundOverlay extends BaseOverlay, IGroundOverlay {

}
