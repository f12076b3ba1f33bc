/*
 * Describes an image overlay drawn through the map controller that reports its load, update,
 * on-screen and info-window state.
 */
package com.amap.api.mapcore.util;

import android.graphics.Rect;

import com.autonavi.amap.mapcore.interfaces.IOverlayImage;

public interface ImageOverlay extends IOverlayImage {

	int getImageIndex();

	boolean isImageLoaded();

	boolean needsUpdate();

	boolean isOnScreen();

	void draw(AMapController acontroller);

	/**
	 * Draws with a transform matrix, horizontal offset and coordinate scale.
	 */
	void drawWithTransform(AMapController acontroller, float[] matrix,
			int xOffset, float coordScaleFactor);

	Rect getBounds();

	void setInfoWindowShown(boolean showWindow);

	boolean isInfoWindowShown();
}
