/*
 * Callback contract receiving the context and the chosen channel name.
 */
package com.cmcm.sdk.push.platform;

import android.content.Context;

public interface PlatformHandler {

    void onPlatformSelected(Context context, String channelName);
}
