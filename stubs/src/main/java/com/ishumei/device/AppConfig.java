// Stand-in for the Shumei device-fingerprint SDK's app configuration (the app id the host registers).
package com.ishumei.device;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private String appId = "";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

}
