/*
 * Builds a notification message of the VRUpload type carrying the given string under the "data"
 * extra, stamped with the app id, the caller's package name and a fresh generated id, and hands it
 * to PushServiceClient as a Notification message with a null third argument.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.MessageType;
import com.xiaomi.push.NotificationType;
import com.xiaomi.push.PushNotificationMessage;
import com.xiaomi.push.service.MessageIdGenerator;

public class DataUploader
{
  public static void sendDataMessage(Context paramContext, String paramString)
  {
    PushNotificationMessage message = new PushNotificationMessage();
    message.setType(NotificationType.VRUpload.value);
    message.setAppId(AppInfoHolder.getInstance(paramContext).getAppId());
    message.setPackageName(paramContext.getPackageName());
    message.putExtra("data", paramString);
    message.setId(MessageIdGenerator.nextId());
    PushServiceClient.getInstance(paramContext).sendMessage(message, MessageType.Notification, null);
  }
}
