/*
 * Implements the map projection calls by delegating coordinate conversion to an AMapController.
 * Each conversion borrows a pooled DPoint, IPoint or FPoint, has the engine fill it, copies the
 * values into a fresh Android or LatLng object, and recycles the pooled point. getVisibleRegion is
 * built from four fromScreenLocation calls at the view corners. fromBoundsToTile turns engine map
 * points into tile indices with bit shifts.
 */
package com.amap.api.mapcore.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps.model.AMapCameraInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.FPoint;
import com.autonavi.amap.mapcore.IPoint;

class MapProjection2 implements MapProjection3 {
    private AMapController engine;

    public MapProjection2(AMapController engine) {
        this.engine = engine;
    }

    @Override
    public LatLng fromScreenLocation(Point point) throws RemoteException {
        if (point == null) {
            return null;
        }
        DPoint mapLenWithWin = DPoint.obtain();
        this.engine.screenToDPoint(point.x, point.y, mapLenWithWin);
        // LatLng takes latitude first, so the engine's y becomes the latitude and x the longitude.
        LatLng latLng = new LatLng(mapLenWithWin.y, mapLenWithWin.x);
        mapLenWithWin.recycle();
        return latLng;
    }

    @Override
    public Point toScreenLocation(LatLng latLng) throws RemoteException {
        if (latLng == null) {
            return null;
        }
        IPoint screenPos = IPoint.obtain();
        this.engine.latLngToScreenPoint(latLng.latitude, latLng.longitude, screenPos);
        Point point = new Point(screenPos.x, screenPos.y);
        screenPos.recycle();
        return point;
    }

    @Override
    public VisibleRegion getVisibleRegion() throws RemoteException {
        int mapWidth = this.engine.getMapWidth();
        int mapHeight = this.engine.getMapHeight();
        // The corners come from the engine's current width and height, and the bounds include all
        // four, so a rotated or tilted view is still covered.
        LatLng topLeft = fromScreenLocation(new Point(0, 0));
        LatLng topRight = fromScreenLocation(new Point(mapWidth, 0));
        LatLng bottomLeft = fromScreenLocation(new Point(0, mapHeight));
        LatLng bottomRight = fromScreenLocation(new Point(mapWidth, mapHeight));
        LatLngBounds bounds = LatLngBounds.builder().include(bottomLeft).include(bottomRight).include(topLeft).include(topRight).build();
        return new VisibleRegion(bottomLeft, bottomRight, topLeft, topRight, bounds);
    }

    @Override
    public PointF toMapLocation(LatLng latLng) throws RemoteException {
        if (latLng == null) {
            return null;
        }
        FPoint mapPoint = FPoint.obtain();
        this.engine.convertLatLngToPoint(latLng.latitude, latLng.longitude, mapPoint);
        PointF pointF = new PointF(mapPoint.x, mapPoint.y);
        mapPoint.recycle();
        return pointF;
    }

    @Override
    public float toMapLenWithWin(int length) {
        // Zero or negative lengths give 0 without calling the engine.
        return length <= 0 ? 0.0f : this.engine.getLevelScale(length);
    }

    @Override
    public TileProjection fromBoundsToTile(LatLngBounds latLngBounds, int zoom, int tileSize) throws RemoteException {
        TileProjection tileProjection;
        // Zoom must be between 0 and 20, since the shifts below use 20 - zoom and a negative shift
        // count would be wrong. A non-positive tile size would divide by zero.
        if (latLngBounds == null || zoom < 0 || zoom > 20 || tileSize <= 0) {
            tileProjection = null;
        } else {
            IPoint southwestPoint = IPoint.obtain();
            IPoint northeastPoint = IPoint.obtain();
            this.engine.latLngToMapPoint(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude, southwestPoint);
            this.engine.latLngToMapPoint(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, northeastPoint);
            // The map point is scaled down by 2^(20 - zoom) and then divided by the tile size.
            // Example: zoom 18, tile 256, x 1,000,000 gives 1,000,000 >> 2 = 250,000, and 250,000
            // / 256 = tile 976.
            int swTileX = (southwestPoint.x >> (20 - zoom)) / tileSize;
            int swTileY = (southwestPoint.y >> (20 - zoom)) / tileSize;
            int neTileX = (northeastPoint.x >> (20 - zoom)) / tileSize;
            int neTileY = (northeastPoint.y >> (20 - zoom)) / tileSize;
            // This is the pixel offset within the tile, in zoom-level pixels. Continuing the
            // example, 976 << 2 × 256 = 999,424, and (1,000,000 − 999,424) >> 2 = 144. X uses the
            // southwest point and Y the northeast point.
            int offsetX = (southwestPoint.x - ((swTileX << (20 - zoom)) * tileSize)) >> (20 - zoom);
            int offsetY = (northeastPoint.y - ((neTileY << (20 - zoom)) * tileSize)) >> (20 - zoom);
            southwestPoint.recycle();
            northeastPoint.recycle();
            // The arguments are the offsets followed by the tile range: west and east X, then
            // north-east Y and south-west Y.
            tileProjection = new TileProjection(offsetX, offsetY, swTileX, neTileX, neTileY, swTileY);
        }
        return tileProjection;
    }

    @Override
    public LatLngBounds getMapBounds(LatLng latLng, float f) throws RemoteException {
        if (this.engine == null || latLng == null) {
            return null;
        }
        return this.engine.calculateBounds(latLng, f, 0.0f, 0.0f);
    }

    @Override
    public AMapCameraInfo getCameraInfo() {
        return this.engine.getCamerInfo();
    }
}
