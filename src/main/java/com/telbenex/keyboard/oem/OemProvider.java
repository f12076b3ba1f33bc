package com.telbenex.keyboard.oem;

import android.content.Context;

/**
 * Gives OemConfig an Android Context and typed cloud config values looked up by group and key.
 */
public interface OemProvider {
    Context getContext();
    <T> T getCloudValue(int sourceId, String group, String key, T defaultValue);
}
