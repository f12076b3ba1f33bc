/*
 * Adds a map-configuration setter, which may throw RemoteException, and validity and removability
 * queries to the overlay interface.
 */
package com.amap.api.mapcore.util;

import android.os.RemoteException;

import com.autonavi.amap.mapcore.MapConfig;
import com.autonavi.amap.mapcore.interfaces.IOverlay;

public interface BaseOverlay extends IOverlay {
	public void setMapConfig(MapConfig paramMapConfig) throws RemoteException;
	public boolean isValid();
	public boolean isRemovable();

}
