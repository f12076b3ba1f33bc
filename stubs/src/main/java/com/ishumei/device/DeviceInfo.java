// Stand-in for the Shumei device-fingerprint SDK's device info: the active network's type name.
package com.ishumei.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ishumei.core.ContextHolder;

public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null ? "none" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }
}
