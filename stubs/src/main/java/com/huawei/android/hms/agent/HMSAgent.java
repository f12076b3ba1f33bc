// Stand-in for the HMS agent. There are no HMS services here: getToken answers with a token made from the
// package name and hands it to the app's PushReceiver as HMS would.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hms.support.api.push.TokenResult;

import java.util.UUID;

public class HMSAgent {
    private static Context appContext;

    public static boolean init(Application application) {
        appContext = application.getApplicationContext();
        HMSAgentLog.d("init");
        return true;
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            String token = appContext == null ? null
                    : UUID.nameUUIDFromBytes(("hms/" + appContext.getPackageName()).getBytes()).toString();
            if (token != null) {
                Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("device_token", token);
                appContext.sendBroadcast(intent);
            }
            if (handler != null) {
                handler.onResult(token == null ? -1 : 0, new TokenResult(
                        new TokenResult.Status(token == null ? -1 : 0, token == null ? "not initialised" : "success"),
                        token == null ? null : new TokenResult.TokenRes(token)));
            }
        }

        public static void deleteToken(String token) {
            HMSAgentLog.d("deleteToken " + token);
        }
    }
}
