/*
 * Converts between the service's PushMessage/PushMetaInfo pair and the app-facing MiPushMessage,
 * builds MiCommandMessage results, and delivers command and redirect intents straight to a new
 * PushServiceReceiver instead of broadcasting them. It also caches, in a static field, whether the
 * app's manifest declares that receiver: getPushState fills the cache on its first call through
 * hasPushServiceReceiver and hasReceivers, and returns the cached value afterwards.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.xiaomi.push.PushMessage;
import com.xiaomi.push.PushMetaInfo;

import java.util.List;

public class PushMessageHelper
{
    public static final String ERROR_TYPE_KEY = "error_type";
    public static final String ERROR_MESSAGE_KEY = "error_message";
    public static final String ERROR_LACK_OF_PERMISSION_KEY = "error_lack_of_permission";
    
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    /**
     * TYPE_COMMAND_RESPONSE and TYPE_REDIRECT are put under this key here; TYPE_ENABLED and
     * TYPE_DISABLED share numbers with TYPE_MESSAGE and TYPE_COMMAND but are pushState values.
     */
    public static final String MESSAGE_TYPE_KEY = "message_type";
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_COMMAND = 2;
    public static final int TYPE_ENABLED = 1;
    public static final int TYPE_DISABLED = 2;
    public static final int TYPE_COMMAND_RESPONSE = 3;
    public static final int TYPE_RECEIVE = 4;
    public static final int TYPE_REDIRECT = 5;

    /**
     * 0 means unchecked; it is only ever set to TYPE_ENABLED or TYPE_DISABLED, so after the first
     * getPushState the receiver query is not repeated.
     */
    private static int pushState = 0;

    public static int getPushState(Context context)
    {
        if (pushState == 0)
        {
            if (hasPushServiceReceiver(context))
            {
                setPushState(PushMessageHelper.TYPE_ENABLED);
            }
            else
            {
                setPushState(PushMessageHelper.TYPE_DISABLED);
            }
        }
        return pushState;
    }

    public static MiCommandMessage createMessage(String command, List<String> args, long errorCode, String errorMsg, String content)
    {
        MiCommandMessage message = new MiCommandMessage();
        message.setCommand(command);
        message.setArgs(args);
        message.setErrorCode(errorCode);
        message.setErrorMsg(errorMsg);
        message.setContent(content);
        return message;
    }

    /**
     * The target follows a fixed precedence of alias, then topic, then user account, setting type
     * 1, 2 or 3, or 0 when none is set; e.g. alias "a" with topic "t" gives type 1 and no topic
     * from the client message. Meta info then fills message id and topic only where still empty,
     * and overwrites the notification fields.
     */
    public static MiPushMessage convertToMessage(PushMessage clientPushMessage, PushMetaInfo notificationMessage, boolean isNotification)
    {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(clientPushMessage.getId());
        // make sure one message has only one type
        if (!TextUtils.isEmpty(clientPushMessage.getAlias()))
        {
            message.setMessageType(1);
            message.setAlias(clientPushMessage.getAlias());
        }
        else if (!TextUtils.isEmpty(clientPushMessage.getTopic()))
        {
            message.setMessageType(2);
            message.setTopic(clientPushMessage.getTopic());
        }
        else if (!TextUtils.isEmpty(clientPushMessage.getUserAccount()))
        {
            message.setMessageType(3);
            message.setUserAccount(clientPushMessage.getUserAccount());
        }
        else
        {
            message.setMessageType(0);
        }
        message.setCategory(clientPushMessage.getCategory());
        // Content stays unset when the client message has no inner message.
        if (clientPushMessage.getMessage() != null)
        {
            message.setContent(clientPushMessage.getMessage().getPayload());
        }
        if (notificationMessage != null)
        {
            if (TextUtils.isEmpty(message.getMessageId()))
            {
                message.setMessageId(notificationMessage.getId());
            }
            if (TextUtils.isEmpty(message.getTopic()))
            {
                message.setTopic(notificationMessage.getTopic());
            }
            message.setDescription(notificationMessage.getDescription());
            message.setTitle(notificationMessage.getTitle());
            message.setNotifyType(notificationMessage.getNotifyType());
            message.setNotifyId(notificationMessage.getNotifyId());
            message.setPassThrough(notificationMessage.getPassThrough());
            message.setExtra(notificationMessage.getExtra());
        }
        message.setNotified(isNotification);

        return message;
    }

    /**
     * Copies back the same meta fields convertToMessage reads from PushMetaInfo; target type,
     * alias, user account, category, content and the notified flag are not carried.
     */
    public static PushMetaInfo convertFromMessage(MiPushMessage message)
    {
        PushMetaInfo notificationMessage = new PushMetaInfo();
        notificationMessage.setId(message.getMessageId());
        notificationMessage.setTopic(message.getTopic());
        notificationMessage.setDescription(message.getDescription());
        notificationMessage.setTitle(message.getTitle());
        notificationMessage.setNotifyId(message.getNotifyId());
        notificationMessage.setNotifyType(message.getNotifyType());
        notificationMessage.setPassThrough(message.getPassThrough());
        notificationMessage.setExtra(message.getExtra());
        return notificationMessage;
    }

    private static void setPushState(int state)
    {
        pushState = state;
    }

    public static void sendMessageBroadcast(Context context, MiCommandMessage message)
    {
        // Delivers a TYPE_COMMAND_RESPONSE intent by calling onReceive on a fresh receiver in this
        // thread, so it is handled synchronously and no broadcast is sent.
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", 3);
        intent.putExtra(KEY_COMMAND, message);

        PushServiceReceiver receiver = new PushServiceReceiver();
        receiver.onReceive(context, intent);
    }

    private static boolean hasReceivers(Context context, Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // A null or empty list for this explicit intent means the receiver is not declared.
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 32);
            if ((receivers != null) && (!(receivers.isEmpty())))
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            // a failed query is treated as if the receiver were present
        }
        // Reached only when the query throws, so a failed lookup reports the receiver as present
        // and getPushState caches TYPE_ENABLED.
        return true;
    }

    /**
     * Same direct delivery as sendMessageBroadcast, but with TYPE_REDIRECT and no payload.
     */
    public static void sendRedirectBroadcast(Context context)
    {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", TYPE_REDIRECT);

        PushServiceReceiver receiver = new PushServiceReceiver();
        receiver.onReceive(context, intent);
    }

    public static boolean hasPushServiceReceiver(Context context)
    {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        // Names the SDK receiver class inside the app's own package, so only that declaration is
        // matched.
        intent.setClassName(context.getPackageName(), "com.xiaomi.mipush.sdk.PushServiceReceiver");
        if (hasReceivers(context, intent))
        {
            return true;
        }

        return false;
    }
}
