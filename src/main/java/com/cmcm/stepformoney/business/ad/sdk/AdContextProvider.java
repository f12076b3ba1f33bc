/*
 * Supplies the ad SDK's AppInfo by passing each query on to a DeviceInfoHelper static accessor,
 * except isOnline, which always returns true. The mapping goes by position, not by name: version
 * name comes from getSecondaryId, channel from getPrimaryId and app key from getDefaultTimeout.
 * Changing one of those helper methods therefore changes what the ad SDK sees.
 */
package com.cmcm.stepformoney.business.ad.sdk;

import android.content.Context;

import com.cmcm.ad.model.setting.AppInfo;
import com.telbenex.keyboard.DeviceInfoHelper;

public class AdContextProvider implements AppInfo {

    public AdContextProvider() {

    }

    @Override
    public Context getContext() {
        return DeviceInfoHelper.getContext();
    }

    @Override
    public String getVersionName() {
        return DeviceInfoHelper.getSecondaryId();
    }

    @Override
    public String getPackageName() {
        return DeviceInfoHelper.getContext().getPackageName();
    }

    @Override
    public String getChannelId() {
        return DeviceInfoHelper.getPrimaryId();
    }

    @Override
    public int getVersionCode() {
        return DeviceInfoHelper.getVersionCode();
    }

    @Override
    public String getAppKey() {
        return DeviceInfoHelper.getDefaultTimeout();
    }

    @Override
    public boolean isDebug() {
        return DeviceInfoHelper.isEnabled();
    }

    @Override
    public boolean isOnline() {
        return true;
    }
}
