// Stand-in for the AMap map SDK: a map that keeps its lines, markers and camera bounds (nothing is drawn).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private LatLngBounds cameraBounds;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapTextZIndex(int zIndex) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public void animateCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }
}
