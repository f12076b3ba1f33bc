// Stand-in for the MiPush SDK client (obfuscated method names as the callers use them). There is no MiPush
// service here: register hands out a registration id made from the app id, and each call answers the app's
// PushMessageReceiver with a command result as the service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static void answer(Context context, String command, String argument, String category) {
        Logger.log("MiPushClient " + command + " " + argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command,
                argument == null ? null : Collections.singletonList(argument), 0, "", category));
        context.sendBroadcast(intent);
    }

    /** Delivers a message to the app's receiver; kind is "arrived", "clicked" or "passthrough". */
    public static void deliver(Context context, String kind, MiPushMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /** Registers the app. */
    public static void do__9(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appId + "/" + appKey).getBytes()).toString();
        answer(context, "register", regId, null);
    }

    /** Unregisters the app. */
    public static void byte_(Context context) {
        Logger.log("MiPushClient unregister");
    }

    /** Sets an alias. */
    public static void try__3(Context context, String alias, String category) {
        answer(context, "set-alias", alias, category);
    }

    /** Removes an alias. */
    public static void byte__3(Context context, String alias, String category) {
        answer(context, "unset-alias", alias, category);
    }

    /** Subscribes a topic. */
    public static void if__7(Context context, String topic, String category) {
        answer(context, "subscribe-topic", topic, category);
    }

    /** Unsubscribes a topic. */
    public static void for__3(Context context, String topic, String category) {
        answer(context, "unsubscibe-topic", topic, category);
    }
}
