/*
 * Joins the image overlay contract with the text contract, adding nothing.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.IText;

public interface TextOverlay extends ImageOverlay,IText {
}
