package com.telbenex.keyboard;

import android.content.Context;

import com.telbenex.keyboard.oem.config.ConfigStore;

/**
 * Static front for the host's ConfigProvider; until setProvider runs every getter returns its
 * fallback.
 */
public class KeyboardConfig {

    private static final String LAST_TIMESTAMP_KEY = "keyboard_last_timestamp";

    private static ConfigProvider provider = null;

    public static void setProvider(ConfigProvider provider) {
        KeyboardConfig.provider = provider;
    }

    public static Context getContext() {
        return provider == null ? null : provider.getContext();
    }

    public static String getChannel() {
        return provider == null ? "" : provider.getChannel();
    }

    public static int getVersionCode() {
        return provider == null ? 0 : provider.getVersionCode();
    }

    public static String getProductId() {
        return provider == null ? "" : provider.getProductId();
    }

    public static boolean isDebug() {
        return provider != null && provider.isDebug();
    }

    /**
     * The last timestamp stored in ConfigStore, 0 when none was stored.
     */
    public static long getLastTimestamp() {
        return ConfigStore.getInstance().getLong(LAST_TIMESTAMP_KEY, 0L);
    }
}
