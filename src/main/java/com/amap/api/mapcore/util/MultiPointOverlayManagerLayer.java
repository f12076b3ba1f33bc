/*
 * Holds the multi-point overlays for one map controller and passes drawing, click tests and
 * teardown on to them. Each access to the list is synchronized on it, so drawing and adding or
 * removing overlays do not interleave. Overlays draw in insertion order, and the first one whose
 * onClick returns an item decides the click.
 */
package com.amap.api.mapcore.util;

import android.os.RemoteException;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapConfig;
import com.autonavi.amap.mapcore.interfaces.IMultiPointOverlay;

import java.util.ArrayList;
import java.util.List;

public class MultiPointOverlayManagerLayer {
	private AMapController mapController;
	GLRenderer mapBounds;
	private List<IMultiPointOverlay> overlays = new ArrayList<IMultiPointOverlay>();
	
	/**
	 * Reads the renderer from the controller on every call and stores it in mapBounds.
	 */
	public GLRenderer getMapBounds() {
		mapBounds = mapController.getRenderer();
		return mapBounds;
	}
	
	public MultiPointOverlayManagerLayer(AMapController mapController) {
		this.mapController = mapController;
	}

	public synchronized void destroyOverlays() {
		clickListener = null;
		try {
			synchronized (overlays) {
				for (IMultiPointOverlay overlay : overlays) {
					// destroy(false) keeps each overlay from removing itself from the list being
					// iterated here.
					overlay.destroy(false);
				}
				overlays.clear();
			}
		} catch (Throwable e) {
			ErrorLogger.logException(e, "MultiPointOverlayManagerLayer", "destory");
			e.printStackTrace();
		}
	}

	/**
	 * Drops the overlays without destroying them, unlike destroyOverlays.
	 */
	public synchronized void clearOverlays() {
		try {
			synchronized (overlays) {
				overlays.clear();
			}
		} catch (Throwable e) {
			ErrorLogger.logException(e, "MultiPointOverlayManagerLayer", "clear");
			e.printStackTrace();
		}
	}

	public synchronized IMultiPointOverlay addOverlay(
			MultiPointOverlayOptions options) throws RemoteException {
		if (options == null) {
			return null;
		}
		MultiPointOverlayDelegate overlayDelegate = new MultiPointOverlayDelegate(
				options, this);
		registerOverlay(overlayDelegate);
		return overlayDelegate;
	}

	private void registerOverlay(IMultiPointOverlay overlayDelegate)
			throws RemoteException {
		synchronized (overlays) {
			overlays.add(overlayDelegate);
		}
	}

	/**
	 * An exception from one overlay is logged and skips the overlays after it for this frame.
	 */
	public void drawOverlays(MapConfig config, float[] mProjectionMatrix, float[] mViewMatrix) {
		try {
			synchronized (overlays) {
				for (IMultiPointOverlay overlay : overlays) {
					overlay.draw(config,mProjectionMatrix, mViewMatrix);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.logException(e, "MultiPointOverlayManagerLayer", "draw");
			e.printStackTrace();
		}
	}

	/**
	 * Without a listener no overlay is asked. Otherwise the first overlay with a hit ends the
	 * search and the listener's return value becomes the result; no hit returns false.
	 */
	public boolean dispatchClick(IPoint p) {
		if (clickListener != null) {
			synchronized (overlays) {
				for (IMultiPointOverlay overlay : overlays) {
					if (overlay != null) {
						MultiPointItem result = overlay.onClick(p);
						if (result != null) {
							return clickListener != null ? clickListener
									.onPointClick(result) : false;
						}
					}
				}
				return false;
			}
		}
		return false;
	}

	private AMap.OnMultiPointClickListener clickListener;

	public void setOnMultiPointClickListener(AMap.OnMultiPointClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Passes false to the controller's setRunLowFrame.
	 */
	public void requestRedraw() {
		if (mapController != null)
			mapController.setRunLowFrame(false);
	}

	public void removeOverlay(MultiPointOverlayDelegate delegate) {
		synchronized (overlays) {
			overlays.remove(delegate);
		}
	}
}
