// Stand-in for the China Mobile one-key login SDK's configuration holder (the auth types the host allows).
package com.cmic.sso.sdk;

public final class ConfigHolder {
    private static String authType = "1";

    public static String getAuthType() {
        return authType;
    }

    public static String getAuthTypes() {
        return authType;
    }
}
