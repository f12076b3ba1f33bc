// Stand-in for the Shumei device-fingerprint SDK's default profile settings.
package com.ishumei.core;

public final class ProfileDefaults {
    public static String[] tags = new String[0];
}
