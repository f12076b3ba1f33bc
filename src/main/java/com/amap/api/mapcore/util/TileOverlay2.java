/*
 * Extends the tile overlay contract with refresh, tile-cache and fade toggles.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.interfaces.ITileOverlay;

public interface TileOverlay2 extends ITileOverlay {

	public abstract void refresh();

	public abstract void setTileCacheEnabled(boolean paramBoolean);

	void setFadeEnabled(boolean fadeEnable);
}
