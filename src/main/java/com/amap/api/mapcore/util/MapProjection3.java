/*
 * Adds no members of its own; it names IProjection as a type in this package.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IProjection;

public interface MapProjection3 extends  IProjection {
}
