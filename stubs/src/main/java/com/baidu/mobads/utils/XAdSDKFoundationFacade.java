// Stand-in for the Baidu Mobads SDK's foundation facade: hands out the SDK logger (android.util.Log).
package com.baidu.mobads.utils;

import android.util.Log;

public class XAdSDKFoundationFacade {
    public static class AdLogger {
        public void d(Throwable t) {
            Log.d("XAdSDK", "", t);
        }
    }

    private static final XAdSDKFoundationFacade INSTANCE = new XAdSDKFoundationFacade();
    private final AdLogger logger = new AdLogger();

    public static XAdSDKFoundationFacade getInstance() {
        return INSTANCE;
    }

    public AdLogger getAdLogger() {
        return logger;
    }
}
