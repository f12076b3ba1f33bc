/*
 * Adds no members; it names IUiSettings as the type that AMapController.getUiSettings returns.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IUiSettings;

public interface MapUiSettings extends IUiSettings {
}
