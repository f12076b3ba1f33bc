package com.us.utils.internal.config;

import android.content.Context;

import com.cmcm.cmbase.cid.AdIdCallback;
import com.cmcm.cmbase.cid.AdIdFetcher;
import com.us.api.AdSdkManager;

/**
 * Holds the device's advertising id (without dashes), the key that requests send as gaid. It is
 * fetched once, in the background, when the holder is first used; until it arrives the key is "".
 */
public class ConfigHolder {
    private static ConfigHolder instance;

    private volatile String key = "";

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
            instance.fetchKey(AdSdkManager.getContext2());
        }
        return instance;
    }

    private void fetchKey(Context context) {
        if (context == null) {
            return;
        }
        AdIdFetcher.fetchAdvertisingId(context, new AdIdCallback() {
            @Override
            public void onResult(String advertisingId) {
                if (advertisingId != null) {
                    key = advertisingId.replace("-", "");
                }
            }
        });
    }

    public String getKey() {
        return key;
    }
}
