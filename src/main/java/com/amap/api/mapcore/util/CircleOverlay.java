/*
 * Joins the base overlay contract with the circle contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.ICircle;

public interface CircleOverlay extends BaseOverlay, ICircle {

}
