/*
 * Joins the base overlay contract with the arc contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IArc;

public interface ArcOverlay extends BaseOverlay, IArc{
}
