/*
 * Routes FCM events into the assembled push layer, tagging each call made through
 * AssemblePushHelper with the FCM push type. Arrival and click callbacks read the "pushMsg" entry
 * of the data map and ignore it when it is null or empty. Otherwise they look up the app's
 * PushMessageReceiver and pass it the parsed message only when a receiver exists. FCM counts as
 * supported only when the FCM assemble push is enabled and the push settings also allow FCM. Token
 * upload and clearing delegate straight to the helper.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

public class FcmMessageHandler {
    public static void handleFcmIntent(Intent paramIntent) {
        AssemblePushHelper.handleIntent(paramIntent);
    }

    public static boolean isFcmSupported(Context paramContext) {
        return (AssemblePushHelper.isPushEnabled(paramContext, AssemblePushType.ASSEMBLE_PUSH_FCM)) && (PushSettings.shouldUseFcm(paramContext));
    }

    public static void onFcmMessageArrived(Context paramContext, Map<String, String> paramMap) {
        String str = paramMap.get("pushMsg");
        if (!TextUtils.isEmpty(str)) {
            PushMessageReceiver localPushMessageReceiver = AssemblePushHelper.getPushMessageReceiver(paramContext);
            if (localPushMessageReceiver != null) {
                localPushMessageReceiver.onNotificationMessageArrived(paramContext, AssemblePushHelper.parseMessage(str));
            }
        }
    }

    public static void onFcmMessageClicked(Context paramContext, Map<String, String> paramMap) {
        String str = paramMap.get("pushMsg");
        if (!TextUtils.isEmpty(str)) {
            PushMessageReceiver localPushMessageReceiver = AssemblePushHelper.getPushMessageReceiver(paramContext);
            if (localPushMessageReceiver != null) {
                localPushMessageReceiver.onNotificationMessageClicked(paramContext, AssemblePushHelper.parseMessage(str));
            }
        }
    }

    public static void reportDeletedFcmMessages() {
        // Reports a fixed count of 1 under the FCM stats key, however many messages were actually
        // deleted.
        PushStatsReporter.reportEvent(AssemblePushHelper.getStatsKey(AssemblePushType.ASSEMBLE_PUSH_FCM), "fcm", 1L, "some fcm messages was deleted ");
    }

    public static void uploadFcmToken(Context paramContext, String paramString) {
        AssemblePushHelper.uploadToken(paramContext, AssemblePushType.ASSEMBLE_PUSH_FCM, paramString);
    }

    public static void clearFcmPush(Context paramContext) {
        AssemblePushHelper.clearPush(paramContext, AssemblePushType.ASSEMBLE_PUSH_FCM);
    }
}
