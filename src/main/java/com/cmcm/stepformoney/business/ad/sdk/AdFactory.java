/*
 * Wires the ad SDK's AdComponents to this app's implementations for app info, request config,
 * event reporting, remote values and the ad filter. Every getter builds a new object on each call,
 * so this factory never hands out a shared instance.
 */
package com.cmcm.stepformoney.business.ad.sdk;

import com.cmcm.ad.fetch.filter.AdFilter;
import com.cmcm.ad.model.setting.AdComponents;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.model.setting.RequestConfig;
import com.cmcm.ad.model.setting.TrackingFlags;
import com.cmcm.ad.model.setting.ValueProvider;

public class AdFactory implements AdComponents {

    @Override
    public AppInfo getAppInfo() {
        return new AdContextProvider();
    }

    @Override
    public RequestConfig getRequestConfig() {
        return new AdSdkConfig();
    }

    @Override
    public TrackingFlags getTrackingFlags() {
        return new InfocReporter();
    }

    @Override
    public ValueProvider getValueProvider() {
        return new CubeConfigProvider();
    }

    @Override
    public AdFilter getServiceLocator() {
        return new AdRequestAdapter();
    }
}
