// Stand-in for the AMap map SDK: the map's controls.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
