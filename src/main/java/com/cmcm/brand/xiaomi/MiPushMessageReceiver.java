/*
 * Overrides the Xiaomi library's PushMessageReceiver hooks and turns them into this SDK's
 * broadcasts and reports. A register command result updates MiPushRegStore, which MiPushChannel
 * later reads, and every command result is rebroadcast as a PushCommand. Message callbacks parse
 * the raw content with PushMessage and report through PushManager2 using the head's ids. They then
 * broadcast the message, or, for pass-through content whose head has a type, hand it to
 * PushMessageHandler.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.PushMessageHandler;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.push.bean.PushStateHolder;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.PushLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void do__3(Context context, MiPushCommandMessage miCommandMessage) {
        PushLog.log("receive :   onCommandResult" + System.currentTimeMillis());
        // Only a "register" result with exactly one argument touches the store; other commands,
        // and register results of any other shape, go straight to the generic broadcast below.
        if (miCommandMessage != null) {
            String command = miCommandMessage.do__3();
            PushLog.log("command:" + command);
            PushLog.log("MiPushMessageReceiver  Process.myPid():" + android.os.Process.myPid() +
                    "    Process.myTid():" + android.os.Process.myTid());
            List<String> arguments = miCommandMessage.if__2();
            if (arguments != null && "register".equals(command) && arguments.size() == 1) {
                String regId = arguments.get(0);
                MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
                // A changed id is saved (setRegId keeps the previous one as the old id) and
                // stamped in whole seconds, e.g. 1712345678901 ms becomes 1712345678. It is then
                // reported as "sdk_register_mi" and pushed to PushPlatformManager. An unchanged id
                // is only reported, with an empty event name and flag 1.
                if (!regId.equals(miPushRegStore.getRegId())) {
                    miPushRegStore.setRegId(regId);
                    long regTime = System.currentTimeMillis() / 1000;
                    miPushRegStore.setRegTime(regTime);
                    Map<String, String> datatypeValues = new HashMap<>();
                    datatypeValues.put("platform", "mipush");
                    datatypeValues.put("regtime", String.valueOf(regTime));
                    ReportManager.getInstance().reportRegister(context, "sdk_register_mi", datatypeValues, 0, null);
                    PushPlatformManager.update(context, PushStateHolder.getInstance().getDeviceParams(context).getExtras());
                } else {
                    ReportManager.getInstance().reportRegister(context, "", null, 1, null);
                }
                // The register broadcast goes out whether or not the id changed.
                PushBroadcaster.getInstance().sendRegister(context, regId, null, "mipush");
            }
            // Built for every command, register included, copying result code, reason, command
            // name, category and arguments from the library message.
            PushCommand cPushCommand = new PushCommand();
            cPushCommand.setResultCode(miCommandMessage.int_());
            cPushCommand.setReason(miCommandMessage.new_());
            cPushCommand.setPlatform("mipush");
            cPushCommand.setCommand(miCommandMessage.do__3());
            cPushCommand.setCategory(miCommandMessage.for_());
            cPushCommand.setCommandArguments(miCommandMessage.if__2());
            PushBroadcaster.getInstance().sendCommand(context, cPushCommand);
        }
    }

    @Override
    public void do__4(Context context, MiPushMessage miPushMessage) {
        super.do__4(context, miPushMessage);

        String sContent = miPushMessage.int_();
        PushLog.log("======onNotificationMessageClicked======");
        PushLog.log("sContent:" + sContent);

        CMPushSDKMessage mPushSdkPushMsg = new CMPushSDKMessage();
        mPushSdkPushMsg.setMiMessage(miPushMessage);
        PushMessageHead head = null;
        // If parsing throws, head stays null and sContent keeps the raw text, so the click is
        // still broadcast, without a head or report; this report uses type 2 and last argument 1,
        // where pass-through uses 0.
        try {
            if (!TextUtils.isEmpty(sContent)) {
                PushMessage pushMessage = new PushMessage();
                sContent = pushMessage.parseMessage(sContent);
                head = pushMessage.getHead();
                if (head != null) {
                    PushManager2.getInstance().sendReport(context, 2, head.getPushId(), head.getMsgId(), "mipush", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPushSdkPushMsg.setContent(sContent);
        mPushSdkPushMsg.setMessageId("mipush");
        mPushSdkPushMsg.setHead(head);
        // Reached for every click, including ones with empty content.
        PushBroadcaster.getInstance().sendNotificationClick(context, miPushMessage.catch_(), mPushSdkPushMsg);
    }

    @Override
    public void if__3(Context context, MiPushMessage miPushMessage) {
        super.if__3(context, miPushMessage);

        String sContent = miPushMessage.int_();
        PushLog.log("======onReceivePassThroughMessage======");
        PushLog.log("pushMsg:" + sContent);
        CMPushSDKMessage mPushSdkPushMsg = new CMPushSDKMessage();
        mPushSdkPushMsg.setMiMessage(miPushMessage);
        PushMessageHead head = null;
        try {
            // Empty content ends the callback with no report and no broadcast, unlike the click
            // and arrival paths.
            if (TextUtils.isEmpty(sContent)) {
                return;
            }
            PushMessage pushMessage = new PushMessage();
            sContent = pushMessage.parseMessage(sContent);
            head = pushMessage.getHead();
            if (head != null) {
                //xiaomi   透传消息
                if (pushMessage.isRepeated()) {
                    PushManager2.getInstance().sendReport(context, -1, head.getPushId(), head.getMsgId(), "mipush", 0);
                    return;
                } else {
                    PushManager2.getInstance().sendReport(context, 1, head.getPushId(), head.getMsgId(), "mipush", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Messages without a head, or whose head has no type, go to listeners as arrived
        // pass-through messages; typed ones are passed to PushMessageHandler and not broadcast
        // here.
        if (head == null || TextUtils.isEmpty(head.getType())) {
            mPushSdkPushMsg.setContent(sContent);
            mPushSdkPushMsg.setMessageId("mipush");
            mPushSdkPushMsg.setArrived(true);
            mPushSdkPushMsg.setHead(head);
            PushBroadcaster.getInstance().sendThroughMessage(context, miPushMessage.catch_(), mPushSdkPushMsg);
        } else {
            PushMessageHandler.handleMessage(context, sContent, head, "mipush");
        }
    }

    @Override
    public void for_(Context context, MiPushMessage miPushMessage) {
        super.for_(context, miPushMessage);
        CMPushSDKMessage mPushSdkPushMsg = new CMPushSDKMessage();
        mPushSdkPushMsg.setMiMessage(miPushMessage);
        // Content is passed on raw: arrival does no parsing, no duplicate check and no report.
        String sContent = miPushMessage.int_();

        PushLog.log("======onNotificationMessageArrived======");
        PushLog.log("sContent:" + sContent);

        PushBroadcaster.getInstance().sendNotificationArrived(context, sContent, miPushMessage.catch_(), mPushSdkPushMsg, "mipush");
    }
}
