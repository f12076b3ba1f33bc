/*
 * Declares a building overlay that exposes a list of building options alongside a single options
 * object, with z-order, visibility, an id and teardown.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.model.BuildingOverlayOptions;

import java.util.List;

public interface BuildingOverlay2 {

    void destroy();

    void addBuilding(BuildingOverlayOptions buildingOptions);

    void addBuildings(List<BuildingOverlayOptions> buildingOptions);

    String getId();

    float getZIndex();

    List<BuildingOverlayOptions> getBuildingOptions();

    BuildingOverlayOptions getOptions();

    boolean isVisible();

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
