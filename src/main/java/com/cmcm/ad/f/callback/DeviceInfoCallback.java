/*
 * Receives an ad type, an id and three byte-sized layout values.
 */
package com.cmcm.ad.f.callback;

public interface DeviceInfoCallback {

    void onDeviceInfo(byte adType, String id, byte height, byte width, byte orientation);
}
