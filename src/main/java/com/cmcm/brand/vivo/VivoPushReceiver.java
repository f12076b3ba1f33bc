/*
 * Takes vivo push callbacks into the SDK. On a notification click it reads the "_cm_head" and
 * "_cm_msg" params, reports the click through PushManager2 when a head parses, and broadcasts a
 * CMPushSDKMessage whose message id is "vivo". On a registration id it saves a changed id and its
 * time in seconds through VivoPushPrefs, reports the registration, and broadcasts the id in every
 * case.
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
import com.cmcm.sdk.util.Logger;
import com.cmcm.sdk.util.PushUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

public class VivoPushReceiver  extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Logger.debug("=====VivoPushRevicer======onNotificationMessageClicked======\n" + upsNotificationMessage.toString());
        // The bundle comes from the whole message before the params are read, so it is sent even
        // when there are no params.
        Bundle cusBundle = PushUtils.toBundle(upsNotificationMessage);

        PushMessageHead head = null;
        String msg = null ;
        Map<String, String> paramsMap = upsNotificationMessage.getParams();
        // With null params, head and msg stay null, and the click broadcast still goes out with
        // null content and head.
        if(paramsMap != null) {
            String headStr = paramsMap.get("_cm_head");
            msg = paramsMap.get("_cm_msg");
            PushMessage orgPush = new PushMessage();
            orgPush.parseHead(headStr);
            head = orgPush.getHead();
            if(null != head) {
                // The click is reported only when parseHead produced a head. Its push id and
                // message id identify the message.
                PushManager2.getInstance().sendRequest(context, 2, head.getPushId(),head.getMsgId(), "vivo",1);
            }
        }

        CMPushSDKMessage cmPushMessage = new CMPushSDKMessage();
        cmPushMessage.setContent(msg);
        cmPushMessage.setMessageId("vivo");
        cmPushMessage.setHead(head);
        PushBroadcaster.getInstance().sendNotificationClicked(context, cusBundle, cmPushMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        Logger.debug("=====VivoPushRevicer======onReceiveRegId:" + s);
        VivoPushPrefs prefs = VivoPushPrefs.getInstance2(context);
        // A changed id is saved, timestamped and reported under "sdk_register_vivo". If the stored
        // id is "A" and "A" arrives again, the else branch reports with an empty event name and no
        // data.
        if (!s.equals(prefs.getRegId())) {
            prefs.saveRegId(s);
            // Seconds, not milliseconds: 5123 ms becomes 5.
            long currentTime = System.currentTimeMillis() / 1000;
            prefs.saveRegTime(currentTime);

            Map<String, String> data = new HashMap<String, String>();
            data.put("platform", "vivo");
            data.put("regtime", String.valueOf(currentTime));
            ReportManager.getInstance().reportRegistration(context, "sdk_register_vivo", data, 0, null);
        } else {
            ReportManager.getInstance().reportRegistration(context, "", null, 1, null);
        }
        // Runs on both branches, so listeners hear about the id even when it is unchanged.
        PushBroadcaster.getInstance().sendRegisterBroadcast(context, s , null, "vivo");
    }
}
