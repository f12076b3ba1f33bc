/*
 * Sends the SDK's push events as broadcasts limited to the app's own package, for a
 * CMPushSDKReceiver subclass to handle. Each message send fills or updates a CMPushSDKMessage and
 * builds an Intent whose action picks the receiver callback. It puts the Xiaomi message, head,
 * bundle and message under the receiver's extra keys. One shared instance is created lazily, and
 * all send methods are synchronized on it. The caller's message object is changed in place, and
 * its Xiaomi message is cleared.
 */
package com.cmcm.sdk.push.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushConfig;
import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.utils.PushUtils;

public class PushBroadcaster {

    private static PushBroadcaster instance = null;

    /**
     * The method lock makes sure the single instance is created only once across threads.
     */
    public static synchronized PushBroadcaster getInstance() {
        if (instance == null) {
            instance = new PushBroadcaster();
        }
        return instance;
    }

    public synchronized void sendCommand(Context context, PushCommand pushCommand) {
        PushUtils.broadcastResult(context, pushCommand);
    }

    public synchronized void sendRegister(Context context, String registerId, Bundle bundle, String channel) {
        // The registered flag is stored in PushConfig before the broadcast, so it is set even if
        // no receiver handles the token.
        PushConfig.getInstance(context).setBoolean("push_sdk_has_registed", true);
        CMPushSDKMessage message = new CMPushSDKMessage();
        // The register id travels as the payload, and the channel travels as the message id.
        message.setPayload(registerId);
        message.setMessageId(channel);
        message.setType(CMPushSDKMessage.TYPE_REGISTER);
        Intent intentRegister = new Intent(CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN);
        String componentName = PushPlatformManager.getReceiverClassName();
        // From Android O, receivers declared in the manifest get few implicit broadcasts, so the
        // intent names the receiver class when PushPlatformManager has one; below O, or with an
        // empty name, only the package is set.
        if(!TextUtils.isEmpty(componentName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentRegister.setComponent(new ComponentName(context.getPackageName(), componentName));
        }
        intentRegister.setPackage(context.getPackageName());
        // The Xiaomi message is read before it is cleared; swapping these two lines would send a
        // null Mi_MESSAGE extra. Here it is null anyway, since the message is new.
        intentRegister.putExtra(CMPushSDKReceiver.Mi_MESSAGE, message.getMiMessage());
        // Clearing it keeps the Xiaomi message out of the parceled CMPushSDKMessage; the receiver
        // puts it back from Mi_MESSAGE.
        message.setMiMessage(null);
        intentRegister.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intentRegister.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        context.sendBroadcast(intentRegister);
    }

    public synchronized void sendNotificationArrived(Context context, final String msg, final Bundle bundle, final CMPushSDKMessage message, final  String channel) {
        PushMessageHead head = null;
        String msgContent = msg;
        try {
            // Example: an empty or null msg skips parsing, so the content stays msg, the head
            // stays null and no report is sent.
            if(!TextUtils.isEmpty(msg)) {
                PushMessage pushMessage = new PushMessage();
                msgContent = pushMessage.parseMessage(msg);
                head = pushMessage.getHead();
                if(head != null) {
                    //收到消息，打点上报
                    PushManager2 pushManager2 = PushManager2.getInstance();
                    pushManager2.sendReport(context, 1, head.getPushId(), head.getMsgId(), channel, 1);
                }
            }
        }catch (Exception e) {
            // A parse or report failure is only printed; the broadcast still goes out with
            // whatever content and head were set before the failure, and at worst the content is
            // the raw msg.
            e.printStackTrace();
        }
        message.setContent(msgContent);
        message.setMessageId(channel);
        message.setArrived(true);
        message.setHead(head);
        Intent intentNotificationArrived = new Intent(CMPushSDKReceiver.NOTIFICATION_ARRIVED);
        String componentName = PushPlatformManager.getReceiverClassName();
        if(!TextUtils.isEmpty(componentName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentNotificationArrived.setComponent(new ComponentName(context.getPackageName(), componentName));
        }
        intentNotificationArrived.setPackage(context.getPackageName());
        intentNotificationArrived.putExtra(CMPushSDKReceiver.Mi_MESSAGE, message.getMiMessage());
        message.setMiMessage(null);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE_HEAD, head);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE, message);
        context.sendBroadcast(intentNotificationArrived);
    }

    public synchronized void sendNotificationClick(Context context, Bundle bundle, CMPushSDKMessage message) {
        // A click marks the message as not arrived, and the head already on the message is sent as
        // its own extra.
        message.setArrived(false);
        Intent intentNotificationArrived = new Intent(CMPushSDKReceiver.NOTIFICATION_CLICKED);
        String componentName = PushPlatformManager.getReceiverClassName();
        if(!TextUtils.isEmpty(componentName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentNotificationArrived.setComponent(new ComponentName(context.getPackageName(), componentName));
        }
        intentNotificationArrived.setPackage(context.getPackageName());
        intentNotificationArrived.putExtra(CMPushSDKReceiver.Mi_MESSAGE, message.getMiMessage());
        message.setMiMessage(null);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE_HEAD, message.getHead());
        intentNotificationArrived.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        context.sendBroadcast(intentNotificationArrived);
    }

    /**
     * Unlike the notification methods, this leaves arrived as the caller set it.
     */
    public synchronized void sendThroughMessage(Context context, Bundle bundle, CMPushSDKMessage message) {
        Intent intentNotificationArrived = new Intent(CMPushSDKReceiver.RECEIVE_THROUGH_MESSAGE);
        String componentName = PushPlatformManager.getReceiverClassName();
        if(!TextUtils.isEmpty(componentName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentNotificationArrived.setComponent(new ComponentName(context.getPackageName(), componentName));
        }
        intentNotificationArrived.setPackage(context.getPackageName());
        intentNotificationArrived.putExtra(CMPushSDKReceiver.Mi_MESSAGE, message.getMiMessage());
        message.setMiMessage(null);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE_HEAD, message.getHead());
        intentNotificationArrived.putExtra(CMPushSDKReceiver.MESSAGE, message);
        context.sendBroadcast(intentNotificationArrived);
    }
}
