/*
 * Static pass-throughs that hand an object or a text message, with a context, to MessageSender.
 */
package com.umeng.common.location.bridge;

import android.content.Context;

public class LocationBridge {

    public static void sendObject(Context context, Object object) {
        MessageSender.send(context, object);
    }

    public static void sendString(Context context, String message) {
        MessageSender.sendText(context, message);
    }
}
