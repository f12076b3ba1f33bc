package com.cmcm.sdk.push.command;

import android.content.Context;
import android.util.Log;

import com.cmcm.sdk.push.PushManager2;

public class DefaultCommandHandler implements CommandHandler {

    private boolean initialized = false;

    public DefaultCommandHandler() {
    }

    @Override
    public void handle(Context context, String content) {
        if (context != null) {
            try {
                // The same string picks the brand instance and names the channel to init; any
                // exception is logged.
                PushManager2.getInstanceForBrand(content).attachContext(context);
                PushManager2.getInstanceForBrand(content).initChannel(content);
            } catch (Exception e) {
                Log.e("DefaultCommandHandler", "Failed to init push channel for command", e);
            }
        }
    }
}
