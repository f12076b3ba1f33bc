/*
 * Joins the base overlay contract with the navigate-arrow contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.INavigateArrow;

public interface NavigateArrowOverlay extends BaseOverlay, INavigateArrow{
}
