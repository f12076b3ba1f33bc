package com.telbenex.keyboard;

import android.content.Context;

/**
 * The host's channel, version and debug values, installed at app start through
 * KeyboardConfig.setProvider.
 */
public interface ConfigProvider {

    Context getContext();

    String getChannel();

    int getVersionCode();

    String getProductId();

    boolean isDebug();
}
