/*
 * Turns the SDK's push broadcasts into typed callbacks for an app that extends this receiver.
 * onReceive reads the action. For command results it rebuilds a PushCommand. For every other
 * action it rebuilds a CMPushSDKMessage and restores the Xiaomi message, head and bundle from
 * their own extras. It then calls the abstract method that matches the action.
 */
package com.cmcm.sdk.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.sdk.push.bean.PushMessageHead;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;

public abstract class CMPushSDKReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ARRIVED = "com.cm.push.sdk.NOTIFICATION_ARRIVED";
    public static final String NOTIFICATION_CLICKED = "com.cm.push.sdk.NOTIFICATION_CLICKED";
    public static final String RECEIVE_REGISTER_TOKEN = "com.cm.push.sdk.RECEIVE_REGISTER";
    public static final String RECEIVE_THROUGH_MESSAGE = "com.cm.push.sdk.RECEIVE_THROUGH_MESSAGE";
    public static final String RECEIVE_COMMAND_RESULT = "com.cm.push.sdk.RECEIVE_COMMAND_RESULT";
    /**
     * Extra keys shared with PushBroadcaster; MESSAGE holds a PushCommand for command results and
     * a CMPushSDKMessage otherwise.
     */
    public static final String MESSAGE = "message";
    public static final String Mi_MESSAGE = "mi_message";
    public static final String MESSAGE_HEAD = "message_head";
    public static final String BUNDLE = "bundle";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) return;

        String action = intent.getAction();
        try {
            if(RECEIVE_COMMAND_RESULT.equals(action)) {
                PushCommand pushCommand = (PushCommand)intent.getSerializableExtra(MESSAGE);
                onCommandResult(context, pushCommand);
            }else {
                // The sender parcels the message with its Xiaomi message cleared, so it is put
                // back here from the separate extra when one is present.
                CMPushSDKMessage message = intent.getParcelableExtra(MESSAGE);
                Serializable miMessage = intent.getSerializableExtra(Mi_MESSAGE);
                if(null != miMessage) {
                    message.setMiMessage((MiPushMessage) miMessage);
                }
                PushMessageHead head = intent.getParcelableExtra(MESSAGE_HEAD);
                // A missing head extra keeps whatever head came inside the parceled message.
                if(null != head) {
                    message.setHead(head);
                }
                // Extras are always replaced by the BUNDLE extra, even when that extra is null.
                message.setExtras(intent.getBundleExtra(BUNDLE));
                // Any other action builds the message but calls no callback.
                if (RECEIVE_REGISTER_TOKEN.equals(action)) {
                    onRegister(context, message);
                } else if (RECEIVE_THROUGH_MESSAGE.equals(action)) {
                    onReceiveThroughMessage(context, message);
                } else if (NOTIFICATION_ARRIVED.equals(action)) {
                    onReceiveNotification(context, message);
                } else if (NOTIFICATION_CLICKED.equals(action)) {
                    onNotificationClick(context, message);
                }
            }
        }catch (Exception exp) {
            // Exceptions from reading extras, from the casts or from a callback are printed and
            // not rethrown, so onReceive returns normally.
            exp.printStackTrace();
        }
    }

    public abstract void onRegister(Context context, CMPushSDKMessage cmPushSDKMessage);

    public abstract void onReceiveThroughMessage(Context context, CMPushSDKMessage cmPushSDKMessage);

    public abstract void onReceiveNotification(Context context, CMPushSDKMessage cmPushSDKMessage);

    public abstract void onNotificationClick(Context context, CMPushSDKMessage cmPushSDKMessage);

    public abstract void onCommandResult(Context context, PushCommand pushCommand);
}
