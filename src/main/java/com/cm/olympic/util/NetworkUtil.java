/*
 * Reports the device's current connection as one of five enum values by asking the system
 * ConnectivityManager for its active network and mapping that network's type. getNetworkType gets
 * the application context, reads the active NetworkInfo and passes it to getNetworkTypeFromInfo.
 * Any exception along the way leaves the result at NETWORK_UNDEFINE.
 */
package com.cm.olympic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cm.gags.common.AppContext;

public class NetworkUtil {
    static final String TAG = "DownloadUtil";

    public enum NetworkType2 {
        NETWORK_UNDEFINE,
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET
    }

    public static NetworkType2 getNetworkType() {
        NetworkType2 networkType = NetworkType2.NETWORK_UNDEFINE;
        Context context = AppContext.getContext();
        // Without a context no lookup is made, and the caller gets NETWORK_UNDEFINE rather than
        // NETWORK_NONE.
        if (context != null) {
            try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				networkType = getNetworkTypeFromInfo(activeNetInfo);
            } catch (Exception e) {}
        }
        return networkType;
    }

    private static NetworkType2 getNetworkTypeFromInfo(NetworkInfo activeNetInfo) {
        NetworkType2 networkType = NetworkType2.NETWORK_UNDEFINE;
		// A missing or unavailable active network counts as NETWORK_NONE. An available network
		// whose type has no case below, such as Bluetooth, stays NETWORK_UNDEFINE.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			networkType = NetworkType2.NETWORK_NONE;
		} else {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI: 
			// WiMAX is reported as NETWORK_WIFI.
			case ConnectivityManager.TYPE_WIMAX: 
				networkType = NetworkType2.NETWORK_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE: 
			case ConnectivityManager.TYPE_MOBILE_MMS: 
			case ConnectivityManager.TYPE_MOBILE_SUPL:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				networkType = NetworkType2.NETWORK_MOBILE;
				break;
			case ConnectivityManager.TYPE_ETHERNET:
				networkType = NetworkType2.NETWORK_ETHERNET;
				break;
			}
		}

        return networkType;
    }
}
