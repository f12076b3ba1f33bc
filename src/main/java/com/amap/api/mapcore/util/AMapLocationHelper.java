/*
 * Converts an internal location option into the public client option and applies it to a client
 * passed as a plain Object. It also wraps an internal location listener in an adapter and
 * registers that adapter on the client. The option path is static and keeps no state. The listener
 * path keeps its adapter in an instance field, so repeated binds reuse one adapter per helper.
 */
package com.amap.api.mapcore.util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * 把内部 Inner_3dMap_* 定位类型转换为公开 SDK 的 AMapLocationClient 所接受的类型，
 * 并桥接定位监听器。
 */
public final class AMapLocationHelper {

    /**
     * Created lazily on the first bind and reused afterwards; later binds only swap the listener
     * it holds.
     */
    LocationListenerAdapter locationListener = null;

    /**
     * 把内部 Inner_3dMap_locationOption 转为公开 SDK 的 AMapLocationClientOption。
     */
    private static AMapLocationClientOption toClientOption(Inner_3dMap_locationOption locationOption) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(locationOption.getInterval());

        // Starts at high accuracy, so any mode the switch does not match still leaves a valid
        // mode.
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        switch (locationOption.getLocationMode()) {
            case Battery_Saving:
                mode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                break;
            case Device_Sensors:
                mode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                break;
            case Hight_Accuracy:
                mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                break;
            default:
                break;
        }
        option.setLocationMode(mode);
        // Only interval, mode, once-location and need-address are copied; every other client
        // option keeps its default.
        option.setOnceLocation(locationOption.isOnceLocation());
        option.setNeedAddress(locationOption.isNeedAddress());
        return option;
    }

    /**
     * 把内部 Inner_3dMap_locationOption 配置应用到 AMapLocationClient (以 Object 传入)。
     */
    public static void applyLocationOption(Object mLocationClient,
                                           Inner_3dMap_locationOption locationOption) {
        // A null client returns without converting anything; a non-null object that is not an
        // AMapLocationClient throws ClassCastException at the cast.
        if (mLocationClient == null) {
            return;
        }
        AMapLocationClientOption option = toClientOption(locationOption);
        ((AMapLocationClient) mLocationClient).setLocationOption(option);
    }

    /**
     * 把内部 Inner_3dMap_locationListener 桥接到公开 SDK 的监听器，
     * 作为 setLocationListener 的入参传给 AMapLocationClient。
     */
    public final void bindLocationListener(Object mLocationClient,
                                           Inner_3dMap_locationListener listener) {
        // The same adapter object is registered again on each call, now pointing at the newest
        // listener.
        if (locationListener == null) {
            locationListener = new LocationListenerAdapter();
        }
        locationListener.setListener(listener);
        ((AMapLocationClient) mLocationClient).setLocationListener(locationListener);
    }
}
