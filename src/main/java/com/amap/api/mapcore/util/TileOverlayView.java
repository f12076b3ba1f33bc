/*
 * Manages the map's tile overlays: a built-in overlay created in the constructor and a list of
 * added overlays kept in ascending z-index order. Redraw, refresh, visibility and cache calls act
 * on the built-in overlay first and then on the listed overlays; destroy handles the list first.
 * The built-in overlay is touched by redraw and refresh only while the world grid is enabled, and
 * refreshOverlays also decides, from the camera and the map settings, whether it shows or hides.
 * Access to the list is synchronized on the list itself.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TileOverlayView {
    private AMapController mapDelegate;
    /**
     * Guarded by synchronizing on the list itself. addOverlay keeps it sorted, so iteration
     * follows ascending z-index.
     */
    List<TileOverlay2> overlays = new ArrayList<TileOverlay2>();
    ZIndexComparator zIndexComparator = new ZIndexComparator();
    /**
     * Tile ids queued by addPendingTileId and cancelled together on the next redrawTiles.
     */
    List<Integer> pendingTileIds = new ArrayList<Integer>();

    TileOverlayImpl htmlOverlayImpl = null;

    private Context context;
    /**
     * Fallback returned by getMatrix when there is no map controller.
     */
    float[] matrix = new float[16];

    public TileOverlayView(Context context, AMapController aMapController) {
        this.mapDelegate = aMapController;
        this.context = context;
        // Built-in overlay: 256 by 256 tiles from the map config, a memory cache of 1024*10*1024 =
        // 10,485,760 and a disk cache of 1024*20 = 20,480.
        TileProviderImpl tileProvider = new TileProviderImpl(256, 256, mapDelegate.getMapConfig());
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider);
        int max = 1024 * 10 * 1024;//最大10M
        tileOverlayOptions.memCacheSize(max);
        int maxDiskCache = 1024 * 20;
        tileOverlayOptions.diskCacheSize(maxDiskCache);
        htmlOverlayImpl = new TileOverlayImpl(tileOverlayOptions, TileOverlayView.this, true);
    }

    public AMapController getMapDelegate() {
        return mapDelegate;
    }

    /**
     * 绘制地图瓦片
     */
    public void redrawTiles() {
        try {
            // Pending tiles are cancelled and forgotten before any refresh; any Throwable in this
            // method is swallowed.
            for (Integer id : pendingTileIds) {
                CameraUpdateCalculator.cancelTile(id);
            }
            pendingTileIds.clear();
            if (isWorldGridEnabled() && htmlOverlayImpl != null) {
                htmlOverlayImpl.refresh();
            }
            synchronized (overlays) {
                for (int i = 0, size = overlays.size(); i < size; i++) {
                    TileOverlay2 overlay2 = overlays.get(i);
                    if (overlay2.isVisible()) {
                        overlay2.refresh();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public void destroyOverlays() {
        synchronized (overlays) {
            for (int i = 0, size = overlays.size(); i < size; i++) {
                TileOverlay2 overlay = overlays.get(i);
                if (overlay != null) {
                    overlay.destroy(true);
                }
            }
            overlays.clear();
        }
    }

    public void sortOverlays() {
        synchronized (overlays) {
            Collections.sort(overlays, zIndexComparator);
        }
    }

    public TileOverlay addTileOverlay(TileOverlayOptions tileOverlayOptions) throws RemoteException {
        TileOverlay tileOverlay = null;
        // Without options or a tile provider, nothing is added and null is returned.
        if (tileOverlayOptions != null && tileOverlayOptions.getTileProvider() != null) {
            try {
                TileOverlayImpl overlayImpl = new TileOverlayImpl(tileOverlayOptions, this, false);
                addOverlay(overlayImpl);
                // The new overlay loads its tiles right after insertion, and the controller's low
                // frame mode is turned off.
                overlayImpl.refreshTiles(true);
                mapDelegate.setRunLowFrame(false);
                tileOverlay = new TileOverlay(overlayImpl);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return tileOverlay;
    }

    public void addOverlay(TileOverlay2 tileOverlay) {
        synchronized (overlays) {
            // Removing first keeps an overlay from appearing twice. Because Collections.sort is
            // stable, a re-added overlay lands after others with the same z-index.
            removeOverlay(tileOverlay);
            overlays.add(tileOverlay);
        }
        // The sort runs after the lock is released; sortOverlays takes the same lock again.
        sortOverlays();
    }

    public boolean removeOverlay(TileOverlay2 tileOverlay) {
        synchronized (overlays) {
            if (overlays.remove(tileOverlay)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 刷新瓦片图层
     */
    public void refreshOverlays(boolean refresh) {
        try {
            if (isWorldGridEnabled()) {
                CameraPosition cameraPosition = mapDelegate.getCameraPosition();
                // A null camera position returns from the whole method, so the listed overlays are
                // not refreshed either.
                if (cameraPosition == null) {
                    return;
                }
                // 非境外或缩放级别不大于7时按地图语言决定是否显示
                if (!(cameraPosition.isAbroad && cameraPosition.zoom > 7.0f)) {
                    if (htmlOverlayImpl != null) {
                        // Here the built-in overlay shows only for language "en". Example: abroad
                        // at zoom 7.0 lands in this branch, because 7.0 > 7.0 is false.
                        if (mapDelegate.getMapConfig().getMapLanguage().equals("en")) {
                            htmlOverlayImpl.refreshTiles(refresh);
                        } else {
                            htmlOverlayImpl.hideTiles();
                        }
                    }
                } else {
                    // Reached only when abroad and above zoom 7, e.g. 8. Map type 1 refreshes the
                    // built-in overlay; any other type hides it.
                    if (mapDelegate.getMapType() == 1) {
                        if (htmlOverlayImpl != null) {
                            htmlOverlayImpl.refreshTiles(refresh);
                        }
                    } else {
                        if (htmlOverlayImpl != null) {
                            htmlOverlayImpl.hideTiles();
                        }
                    }
                }
            }

            synchronized (overlays) {
                for (int i = 0, size = overlays.size(); i < size; i++) {
                    TileOverlay2 overlay = overlays.get(i);
                    if (overlay != null && overlay.isVisible()) {
                        overlay.refreshTiles(refresh);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "TileOverlayView", "refresh");
        }
    }

    private boolean isWorldGridEnabled() {
        // Enabled when the initializer's world grid flag is set or the map language is "en"; a
        // missing controller disables it.
        return mapDelegate != null && (MapsInitializer.isLoadWorldGridMap() || mapDelegate.getMapConfig().getMapLanguage().equals("en"));
    }

    public void setOverlaysVisible(boolean visible) {
        if (htmlOverlayImpl != null) {
            htmlOverlayImpl.setVisibleState(visible);
        }
        synchronized (overlays) {
            for (int i = 0, size = overlays.size(); i < size; i++) {
                TileOverlay2 overlay = overlays.get(i);
                if (overlay != null)
                    overlay.setVisibleState(visible);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Orders by ascending z-index with Float.compare. A null entry or a throwing getter makes the
     * pair compare equal, so the stable sort keeps their list order.
     */
    static class ZIndexComparator implements Serializable,
            Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            TileOverlay2 t1 = (TileOverlay2) obj1;
            TileOverlay2 t2 = (TileOverlay2) obj2;
            if (t1 != null && t2 != null) {
                try {
                    return Float.compare(t1.getZIndex(), t2.getZIndex());
                } catch (Throwable t) {
                    ErrorReporter.report(t, "TileOverlayView", "compare");
                    t.printStackTrace();
                }
            }
            return 0;
        }
    }

    public void addPendingTileId(int id) {
        pendingTileIds.add(id);
    }

    public void destroy() {
        destroyOverlays();
        if (htmlOverlayImpl != null) {
            // Pending requests are cancelled before destroy. The field is then cleared, so the
            // null checks elsewhere skip the built-in overlay.
            htmlOverlayImpl.cancelPending();
            htmlOverlayImpl.destroy(false);
        }
        htmlOverlayImpl = null;
    }

    public float[] getMatrix() {
        if (mapDelegate != null) {
            return mapDelegate.getMatrixArray();
        }
        return matrix;
    }

    public void setCacheDir(String offlineMapDir) {
        if (htmlOverlayImpl != null) {
            htmlOverlayImpl.setCacheDir(offlineMapDir);
        }
    }

    public void clearCache() {
        if (htmlOverlayImpl != null) {
            htmlOverlayImpl.clearTileCache();
            // The clear time is stored under "Map3DCache"/"time" only when the built-in overlay
            // exists.
            long cacheTime = System.currentTimeMillis();
            PrefsUtil.putValue(context, "Map3DCache", "time", cacheTime);
        }
        synchronized (overlays) {
            for (int i = 0, size = overlays.size(); i < size; i++) {
                TileOverlay2 overlay = overlays.get(i);
                if (overlay != null)
                    overlay.clearTileCache();
            }
        }
    }
}
