/*
 * Receives the three message kinds that the coloros PushService dispatches: command, app and
 * SptData. Each is handed to the base implementation first and logged. Only its content string is
 * then wrapped in a CMPushSDKMessage and passed to PushBroadcaster.sendThroughMessage, so any
 * other message fields are not forwarded.
 */
package com.cmcm.brand.oppo;

import android.content.Context;

import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.utils.PushLog;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/**
 * Forwards each message kind from the OPPO push service as a CMPushSDKMessage that carries the
 * message's content, with a null bundle.
 */
public class OppoPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        // The base class processes the message before it is forwarded.
        super.processMessage(context, commandMessage);
        PushLog.logDebug("=====OppoPushMessageService=====CommandMessage======\n"
                + commandMessage.toString());
        CMPushSDKMessage message = new CMPushSDKMessage();
        message.setContent(commandMessage.getContent());
        // Command messages are delivered on the same pass-through path as data messages.
        PushBroadcaster.getInstance().sendThroughMessage(context, null, message);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        PushLog.logDebug("=====OppoPushMessageService=====AppMessage======\n"
                + appMessage.toString());
        CMPushSDKMessage message = new CMPushSDKMessage();
        message.setContent(appMessage.getContent());
        PushBroadcaster.getInstance().sendThroughMessage(context, null, message);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Only here does the base class get the application context. The broadcast below still
        // uses the context passed in.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        PushLog.logDebug("=====OppoPushMessageService=====SptDataMessage======\n"
                + sptDataMessage.toString());
        CMPushSDKMessage message = new CMPushSDKMessage();
        message.setContent(sptDataMessage.getContent());
        PushBroadcaster.getInstance().sendThroughMessage(context, null, message);
    }
}
