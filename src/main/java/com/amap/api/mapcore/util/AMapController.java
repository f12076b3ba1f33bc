/*
 * Declares the operations a map controller offers on top of IAMap: access to the view and context,
 * rendering control, camera moves, conversion between screen pixels, latitude/longitude and map
 * points, marker and overlay handling, and style, layer and UI switches. Callers also reach the
 * underlying GLMapEngine, GLMapState and GLRenderer through it. Many query and camera methods take
 * an int pointerCount as their first argument, ahead of the values they act on. The conversion
 * methods return nothing and write their result into a point object the caller passes in.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.ae.gmap.GLMapEngine;
import com.autonavi.ae.gmap.GLMapState;
import com.autonavi.ae.gmap.gesture.EAMapPlatformGestureInfo;
import com.autonavi.ae.gmap.listener.AMapWidgetListener;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.FPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMarkerAction;
import com.autonavi.amap.mapcore.message.AbstractGestureMapMessage;

public interface AMapController extends IAMap {

    int getScreenHeight();

    boolean isGestureEnabled(int gestureMode);

    View getMapView();

    boolean onDoubleTap(int pointerCount, MotionEvent motionEvent);

    int handleGestureInfo(EAMapPlatformGestureInfo gestureInfo);

    float[] getMatrixArray();

    Context getContext();

    float getZoomScale(int pointerCount);


    float getScaleAt(int pointerCount);

    /**
     * Rendering stops here and restarts through resumeRendering; the interface itself declares
     * nothing that checks the two calls alternate.
     */
    void pauseRendering();

    int getMapType();

    void invalidateMap();
    void setMapStyleId(String styleId);
    void setScaleEnabled(boolean enabled);
    void setCustomMapData(boolean isActive, byte[] data);
    /**
     * The returned MapUiSettings adds no members to IUiSettings, so any setting reachable here is
     * declared there.
     */
    MapUiSettings getUiSettings();

    void setTrafficEnabled(boolean trafficEnabled);

    void clearCache();

    void setLogoPosition(int logoPosition);

    void setMyLocationEnabled(boolean myLocationEnabled);
    void clearMarkers();

    void recycleResources();

    /**
     * A checked RemoteException is declared here and on setLocation, sendMapMessage, animateCamera
     * and isStyleLoaded, so each caller of these five must catch it or rethrow it.
     */
    void moveCamera(AbstractCameraUpdateMessage cameraUpdateMessage) throws RemoteException;

    void requestRenderFrame();

    void setFrameInterval(int interval);

    LatLngBounds calculateBounds(LatLng latLng, float zoom, float disX, float disY);

    void handleGestureMessage(int pointerCount, AbstractGestureMapMessage gestureCallBackMessage);

    /**
     * The converted coordinates are written into point, so callers allocate the IPoint and read it
     * after the call; screenToMapPoint, convertLatLngToPoint, the screenTo methods,
     * latLngToScreenPoint and getPointFromScreen follow the same pattern with their own point
     * types.
     */
    void latLngToMapPoint(double lat, double lon, IPoint point);

    void screenToMapPoint(float x, float y, IPoint point);

    void setZoomLevel(int pointerCount, float zoomLevel);

    void setLocation(Location location) throws RemoteException;

    float getMaxZoom();

    void setCustomStyle(String tag, boolean resetData, int styleType);

    /**
     * The OverlayItem returned here and by addOverlay is the handle that removeOverlay takes back.
     */
    OverlayItem addMarkerOverlay(BitmapDescriptor bitmap, boolean showLabel);

    /**
     * 设置地图事件回调
     */
    void setWidgetListener(AMapWidgetListener listener);

    void removeOverlay(OverlayItem overlay);

    int getZoomLevelIndex();

    void sendMapMessage(MapMessage message) throws RemoteException;

    ProjectionHandle getProjectionAt(int pointerCount);

    String getStyleValue(String tag);
    float getCameraHeight();
    void setAnimationDuration(int time);
    void setInteractionEnabled(boolean canInteractive, boolean changeWidgetsVisibility);

    void convertLatLngToPoint(double latitude, double longitude, FPoint pixel);

    void screenToLatLng(int x, int y, DPoint latLng);

    void screenToDPoint(int x, int y, DPoint point);

    void screenToFPoint(int x, int y, FPoint point);

    void screenToIPoint(int x, int y, IPoint point);

    void setViewSize(int width, int height);

    void dispatchTouchEvent(int pointerCount, MotionEvent event);

    void latLngToScreenPoint(double latitude, double longitude, IPoint point);

    void animateCamera(AbstractCameraUpdateMessage cameraUpdateMessage) throws RemoteException;

    void resumeRendering();

    Point getMapCenterPixel();

    void setAutoRefresh(boolean autoRefresh);


    float getCameraBearing(int pointerCount);

    float getCameraZoom(int pointerCount);

    void setCenterOffset(int translateX, int translateY);

    float getCameraTilt(int pointerCount);

    boolean isMapReady();

    void setCompassEnabled(boolean compassEnabled);

    void setMapType(int mapType);

    boolean onTouchGesture(int pointerCount, MotionEvent motionEvent);

    void setRotateEnabled(boolean rotateEnabled);

    float getLevelScale(int pointerCount);

    void getPointFromScreen(int x, int y, PointF point);

    void setMapCenterPoint(int pointerCount, IPoint point);
    /**
     * 获取地图渲染的数据
     */
    GLMapState getMapState();

    boolean isMapLoaded();

    boolean isFeatureEnabled(int enableMode);

    OverlayItem addOverlay(BitmapDescriptor bitmap);

    /**
     * 设置是否显示室内地图
     * @param visible 是否显示
     */
    void setIndoorEnabled(boolean visible);


    void setGestureMode(int arg);

    int getMarkerIndex(int index) ;

    int getMarkerHitIndex(IMarkerAction marker, Rect rect);

    boolean isStyleLoaded(String tag) throws RemoteException;

    boolean isLayerVisible(String layerName);

    /**
     * TexturedQuadRenderer draws with GLRenderer.ShaderProgram2, a type nested in the renderer
     * class returned here.
     */
    GLRenderer getRenderer();
    GLMapEngine getEngine();
}
