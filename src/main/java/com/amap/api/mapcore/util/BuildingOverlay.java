/*
 * Keeps a list of building option sets and draws them through a native building renderer. The
 * constructor puts default whole-map options in slot 0. addBuilding replaces slot 0, addBuildings
 * places its entries after it, and both mark the list dirty under the object lock. The first
 * setMapConfig call with a non-null config creates the native handle. Later calls re-upload the
 * list if it is dirty and then render. destroy frees the handle and drops all options.
 */
package com.amap.api.mapcore.util;

import android.os.RemoteException;

import com.amap.api.maps.model.BuildingOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.AMapNativeBuildingRenderer;
import com.autonavi.amap.mapcore.MapConfig;
import com.autonavi.amap.mapcore.interfaces.IOverlay;

import java.util.ArrayList;
import java.util.List;

public class BuildingOverlay implements BuildingOverlay2, BaseOverlay {
	private float zIndex;
	private boolean visible = true;
	private String overlayId;
	private MapOverlayManager host;
	private GLRenderer shaderManager;
	private BuildingOverlayOptions options;

	private List<BuildingOverlayOptions> extraOptions;
	
	/**
	 * A value of -1 means no native renderer exists yet: setMapConfig creates one and destroy
	 * resets it to -1.
	 */
	long nativeHandle = -1;
	/**
	 * Slot 0 holds the main options and any extra options follow it; the constructor adds the
	 * first element so refreshOptions can call set(0, ...).
	 */
	private List<BuildingOverlayOptions> _buildingOptionsList = new ArrayList<BuildingOverlayOptions>();

	public BuildingOverlay(MapOverlayManager host) {
		try {
			this.host = host;
			if (this.options == null) {
				// Default options spanning the whole map
				this.options = new BuildingOverlayOptions();
				options.setVisible(true);
				List<LatLng> latlngs = new ArrayList<LatLng>();
				// The four corners at latitude ±84.9 and longitude ±179.9 make a rectangle
				// covering nearly the whole map.
				latlngs.add(new LatLng(84.9, -179.9));
				latlngs.add(new LatLng(84.9, 179.9));
				latlngs.add(new LatLng(-84.9, 179.9));
				latlngs.add(new LatLng(-84.9, -179.9));
				options.setBuildingLatlngs(latlngs);
				options.setBuildingTopColor(0xFFFF0000);
				options.setBuildingSideColor(0xFF444444);
				options.setVisible(true);
				options.setZIndex(1);
				_buildingOptionsList.add(options);
				refreshOptions(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		if (overlayId == null) {
			// The id is created once on first request and reused afterwards.
			overlayId = host.createId("Building");
		}
		return overlayId;
	}

	@Override
	public void setZIndex(float zIndex) {
		try {
			this.zIndex = zIndex;
			// The host is told about the index change before the options get the new z-index and
			// the list is marked dirty.
			host.changeOverlayIndex();

			synchronized (this) {
				this.options.setZIndex(zIndex);
			}
			refreshOptions(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public float getZIndex() {
		return this.zIndex;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}
	
	@Override
	public boolean isAboveMaskLayer() {
		return false;
	}

	@Override
	public void setAboveMaskLayer(boolean aboveMaskLayer) {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public boolean equalsRemote(IOverlay overlay) throws RemoteException {
		return false;
	}

	@Override
	public int hashCodeRemote() throws RemoteException {
		return 0;
	}

	@Override
	public void remove() throws RemoteException {
	}

	@Override
	public void addBuilding(BuildingOverlayOptions options) {
		if (options == null) {
			return;
		}
		synchronized (this) {
			// Only the main options are replaced; refreshOptions(true) then writes them into slot
			// 0.
			this.options = options;
		}
		refreshOptions(true);
	}

	@Override
	public void addBuildings(List<BuildingOverlayOptions> options) {
		if (options == null || options.size() <= 0) {
			return;
		}
		synchronized (this) {
			// The caller's list is kept by reference, not copied.
			this.extraOptions = options;
		}
		refreshOptions(false);
	}

	@Override
	public List<BuildingOverlayOptions> getBuildingOptions() {
		return extraOptions;
	}

	/**
	 * Set by refreshOptions and cleared by setMapConfig once the list has been re-sent to the
	 * native renderer.
	 */
	private boolean dirty;
	@Override
	public BuildingOverlayOptions getOptions() {
		synchronized (this) {
			return this.options;
		}
	}

	private void refreshOptions(boolean mainBuilding) {
		try {
			synchronized (this) {
				if (mainBuilding) {
					_buildingOptionsList.set(0, options);
				} else {
					// For example, [main, A] followed by addBuildings([A, B]) first becomes
					// [main], then [main, A, B], so an entry already present is not added twice.
					_buildingOptionsList.removeAll(extraOptions);
					_buildingOptionsList.set(0, options);
					_buildingOptionsList.addAll(extraOptions);
				}
				dirty = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		synchronized (this) {
			if (nativeHandle != -1) {
				AMapNativeBuildingRenderer.nativeDestory(nativeHandle);
				if(_buildingOptionsList!=null){
					_buildingOptionsList.clear();
				}
				
				extraOptions = null;
				options = null;
				nativeHandle = -1;
			}
		}
	}

	@Override
	public void setMapConfig(MapConfig config) throws RemoteException {
		if (config != null) {
			try {
				if (nativeHandle == -1) {
					// This call only creates the handle and attaches the shader manager; nothing
					// is drawn until the next call.
					nativeHandle = AMapNativeBuildingRenderer.nativeCreate();
					if (nativeHandle != -1 && shaderManager != null) {
						AMapNativeBuildingRenderer.nativeSetGLShaderManager(nativeHandle, this.shaderManager.getNativeShaderManager());
					}
				} else {
					synchronized (this) {
						if (nativeHandle != -1) {
							
							if (dirty) {
								// The native side is cleared and then given the whole list again,
								// keeping it in the same order as the Java list.
								AMapNativeBuildingRenderer.nativeClearBuildingOptions(nativeHandle);
								for (int i = 0; i < _buildingOptionsList.size(); i++) {
									BuildingOverlayOptions options = _buildingOptionsList.get(i);
									AMapNativeBuildingRenderer.addBuildingOptions(nativeHandle, options);
								}
								dirty = false;
							}
							// Rendering runs on every call after creation, whether or not the
							// options changed.
							AMapNativeBuildingRenderer.render(nativeHandle, config.getViewMatrix(), config.getProjectionMatrix(), config.getSX(), config.getSY(), config.getSZ(), config.getCurTileIds());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only takes effect if set before the first setMapConfig, because that is the only point where
	 * it is passed to the native renderer.
	 */
	public void setShaderManager(GLRenderer shaderManager) {
		this.shaderManager = shaderManager;
	}
}
