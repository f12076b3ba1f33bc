/*
 * Runs Huawei push registration and unregistration through the HMS agent, keeps the registration
 * id in HuaweiPushCache, and reports each outcome as a PushCommand broadcast with platform
 * "huawei". Registration is asynchronous: the token comes back in a handler, which builds and
 * sends the broadcast.
 */
package com.cmcm.brand.huawei;

import android.content.Context;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.util.Logger;
import com.cmcm.sdk.util.PushUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

import java.util.ArrayList;

public class HuaweiPushManager extends PushChannel {

    @Override
    public void register2(final Context context) {
        HuaweiPushCache pushCache = HuaweiPushCache.getInstance3(context);
        if(pushCache != null){
            // Loads the cached id before the token request, so channelName keeps the last stored
            // id while the request is pending.
            channelName = pushCache.getRegId();
        }

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode, TokenResult tokenResult) {
                PushCommand pushCommand = new PushCommand();
                pushCommand.setCommand("register");
                pushCommand.setPlatform("huawei");
                // A null result, status or token only leaves those fields unset; the "register"
                // command is broadcast in every case, with rtnCode going only to the log.
                if (tokenResult != null) {
                    if (tokenResult.getStatus() != null) {
                        pushCommand.setResultCode(tokenResult.getStatus().getStatusCode());
                        pushCommand.setReason(tokenResult.getStatus().getStatusMessage());
                    }
                    if (tokenResult.getTokenRes() != null) {
                        ArrayList<String> arg = new ArrayList<String>();
                        arg.add(tokenResult.getTokenRes().getToken());
                        pushCommand.setCommandArguments(arg);
                    }
                }
                Logger.debug("华为打开push  \n+" + "rtnCode" + rtnCode);
                PushUtils.sendCommandBroadcast(context, pushCommand);
            }
        });
    }

    @Override
    public void unregister(Context context) {
        HuaweiPushCache pushCache = HuaweiPushCache.getInstance3(context);
        if (pushCache != null) {
            // The token is deleted using the cached id before the id is cleared; clearing first
            // would pass an empty id. saveRegId("") also moves the current id to the old-id key.
            HMSAgent.Push.deleteToken(pushCache.getRegId());
            pushCache.saveRegTime(0);
            pushCache.saveRegId("");

            PushCommand pushCommand = new PushCommand();
            pushCommand.setCommand("unregister");
            pushCommand.setPlatform("huawei");

            Logger.debug("华为关闭push成功");
            PushUtils.sendCommandBroadcast(context, pushCommand);
        }
    }

    @Override
    public String getToken2(Context context) {
        HuaweiPushCache pushCache = HuaweiPushCache.getInstance3(context);
        return (pushCache != null) ? pushCache.getRegId() : null;    }

    @Override
    public void setToken(Context context, String token) {

    }

    @Override
    public void bindAlias2(Context context, String alias) {

    }

    @Override
    public void setTag(Context context, String tag) {

    }

    @Override
    public void setTopic(Context context, String topic) {

    }

    @Override
    public long getReportInterval(Context context) {
        HuaweiPushCache pushCache = HuaweiPushCache.getInstance3(context);
        // Returns the stored registration time, or 0 when there is no cache or no time was ever
        // saved.
        return (pushCache != null) ? pushCache.getRegTime() : 0;
    }


}
