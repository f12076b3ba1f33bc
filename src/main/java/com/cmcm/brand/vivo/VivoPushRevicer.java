/*
 * Handles vivo callbacks for notification clicks and registration ids. A click is turned into a
 * CMPushSDKMessage whose head and content come from the "_cm_head" and "_cm_msg" params, reported
 * through PushManager2 when a head parses, and broadcast together with a bundle of the
 * notification. A new registration id is saved to VivoRegIdStore with a timestamp in seconds,
 * reported, and broadcast.
 */
package com.cmcm.brand.vivo;

import android.content.Context;
import android.os.Bundle;

import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

public class VivoPushRevicer extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        PushLog.logDebug("=====VivoPushRevicer======onNotificationMessageClicked======\n" + upsNotificationMessage.toString());
        // PushUtils converts the whole notification into a bundle for the click listeners.
        Bundle bundle = PushUtils.toBundle(upsNotificationMessage);
        String content = null;
        PushMessageHead head = null;
        Map<String, String> params = upsNotificationMessage.getParams();
        // Without params, content and head stay null, but the click is still broadcast.
        if(params != null) {
            String _cm_head = params.get("_cm_head");
            content = params.get("_cm_msg");
            PushMessage message = new PushMessage();
            message.parseHead(_cm_head);
            // head is null when "_cm_head" is absent or does not parse.
            head = message.getHead();
            if (head != null) {
                // The report is sent only when a head was parsed, because it needs the push and
                // message ids.
                PushManager2.getInstance().sendReport(context, 2, head.getPushId(), head.getMsgId(), "vivo", 1);
            }
        }
        CMPushSDKMessage cmPushSDKMessage = new CMPushSDKMessage();
        cmPushSDKMessage.setContent(content);
        // The message id field is filled with the platform name, not a message id.
        cmPushSDKMessage.setMessageId("vivo");
        cmPushSDKMessage.setHead(head);
        PushBroadcaster.getInstance().sendNotificationClick(context, bundle, cmPushSDKMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        PushLog.logDebug("Vivo onReceiveRegId:" + s);
        // The receiver's own context creates the store if no channel has done so yet.
        VivoRegIdStore mSp = VivoRegIdStore.getInstance4(context);
        String lastRegid = mSp.getRegId();
        PushLog.logDebug("vivo storeRegid:" + lastRegid);
        // A changed id is saved with a time in seconds and reported with flag 0, while an
        // unchanged one is reported with flag 1. For example, a stored "" and a new "x1" count as
        // changed.
        if (!s.equals(lastRegid)) {
            mSp.setRegId(s);
            long regtime = System.currentTimeMillis()/1000;
            mSp.setRegTime(regtime);
            Map<String, String> maps = new HashMap();
            maps.put("platform", "vivo");
            maps.put("regtime", String.valueOf(regtime));
            ReportManager.getInstance().reportRegister(context, "sdk_register_vivo", maps, 0, null);
        }else{
            ReportManager.getInstance().reportRegister(context, "", null, 1, null);
        }
        // Broadcast in both branches. Unlike OPPO, no bundle goes with it.
        PushBroadcaster.getInstance().sendRegister(context, s, null, "vivo");
    }
}
