/*
 * Groups the SDK's components, which AdManager.setComponents receives as a single object.
 */
package com.cmcm.ad.model.setting;

import com.cmcm.ad.fetch.filter.AdFilter;

/**
 * SDK 组件集合
 */
public interface AdComponents {
    AppInfo getAppInfo();

    TrackingFlags getTrackingFlags();

    RequestConfig getRequestConfig();

    ValueProvider getValueProvider();

    AdFilter getServiceLocator();
}
