/*
 * Default PlatformHandler: for a selected channel name, it sets the context and adds that channel
 * on the PushManager2 instance for the name, logging any failure instead of throwing it.
 */
package com.cmcm.sdk.push.platform;

import android.content.Context;
import android.util.Log;

import com.cmcm.sdk.push.PushManager2;

public class DefaultPlatformHandler implements PlatformHandler {
    private boolean enabled = false;

    @Override
    public void onPlatformSelected(Context context, String platformName) {
        // A null context makes the call do nothing.
        if (context != null) {
            try {
                PushManager2.getInstanceForChannel(platformName).setContext(context);
                PushManager2.getInstanceForChannel(platformName).addChannel(platformName);

            } catch (Exception e) {
                Log.e("DefaultPlatformHandler", "Failed to add push channel " + platformName, e);
            }
        }
    }

}
