/*
 * Implements the PushChannel contract on top of the vivo PushClient. setContext initializes the
 * client and loads the stored registration id into channelName, which stays null until then.
 * register2, unregister, setTag and setTopic each start an asynchronous PushClient operation. Each
 * listener turns the integer state into a PushCommand, with zero meaning success, and broadcasts
 * it through PushUtils. The token and report-interval queries read VivoPushPrefs, and bindAlias2
 * and setToken do nothing.
 */
package com.cmcm.brand.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.util.Logger;
import com.cmcm.sdk.util.PushUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushService extends PushChannel {
    public VivoPushService() {
        this.channelName =null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The client is initialized on every setContext call, before the stored id is read.
        PushClient.getInstance(context).initialize();

        VivoPushPrefs prefs = VivoPushPrefs.getInstance2(context);
        // prefs is null only for a null context, and channelName then keeps its previous value.
        if(prefs != null) {
            this.channelName = prefs.getRegId();
            Logger.debug("initialize: vivo  mOldReg_id:"+this.channelName);
        }
    }

    @Override
    public void register2(final Context context) {
        // The listener only reports the state. The registration id itself arrives in
        // VivoPushReceiver.onReceiveRegId, which is where it is saved.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(state);
                pushCommand.setCommand("register");
                pushCommand.setPlatform("vivo");
                // Zero is success. Any other state is logged as an error with the value in
                // brackets, so state 101 gives a reason ending in "[101]".
                if (state != 0) {
                    Logger.error("vivo打开push异常[" + state + "]");
                    pushCommand.setReason("vivo打开push异常[" + state + "]");
                } else {
                    Logger.debug("vivo打开push成功");
                    pushCommand.setReason("vivo打开push成功");
                }
                PushUtils.sendCommandBroadcast(context, pushCommand);
            }
        });
    }

    @Override
    public void bindAlias2(Context context, String s) {
    }

    @Override
    public void setTopic(final Context context, String alias) {
        // Null or empty input returns without calling the client or broadcasting anything.
        if(TextUtils.isEmpty(alias)) {
            return;
        }
        // The given value is unbound as an alias on the vivo client, and the result is broadcast
        // under the "unset-alias" command.
        PushClient.getInstance(context).unBindAlias(alias, new IPushActionListener() {

            @Override
            public void onStateChanged(int i) {
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(i);
                pushCommand.setCommand("unset-alias");
                pushCommand.setPlatform("vivo");
                if(i != 0) {
                    Logger.error("vivo解绑别名异常[" + i + "]");
                    pushCommand.setReason("vivo解绑别名异常[" + i + "]");
                } else {
                    Logger.debug("vivo解绑别名成功");
                    pushCommand.setReason("vivo解绑别名成功");
                }

                PushUtils.sendCommandBroadcast(context, pushCommand);
            }
        });
    }

    @Override
    public void unregister(final Context context) {
        // turnOffPush only starts the request. Its result comes back later through this listener.
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(i);
                pushCommand.setCommand("unregister");
                pushCommand.setPlatform("vivo");
                if(i != 0) {
                    Logger.error("vivo关闭push异常[" + i + "]");
                    pushCommand.setReason("vivo关闭push异常[" + i + "]");
                } else {
                    Logger.debug("vivo关闭push成功");
                    pushCommand.setReason("vivo关闭push成功");
                }

                PushUtils.sendCommandBroadcast(context, pushCommand);
            }
        });

        // The prefs are cleared as soon as turnOffPush is issued, whatever state the listener
        // later reports. saveRegId("") also copies the previous id to the old key, and the time is
        // reset to 0.
        VivoPushPrefs prefs = VivoPushPrefs.getInstance2(context);
        if(prefs != null) {
            prefs.saveRegId("");
            prefs.saveRegTime(0);
        }
    }

    @Override
    public void setToken(Context context, String s) {

    }

    @Override
    public String getToken2(Context context) {
        VivoPushPrefs prefs = VivoPushPrefs.getInstance2(context);
        // Gives the id last written by onReceiveRegId, or null when there is no prefs instance.
        if(prefs != null) {
            return prefs.getRegId();
        }
        return null;
    }

    @Override
    public long getReportInterval(Context context) {
        // Returns the stored registration time in seconds. It is 0 if none was ever saved, after
        // unregister, or when prefs is null.
        VivoPushPrefs prefs = VivoPushPrefs.getInstance2(context);
        if(prefs != null) {
            return prefs.getRegTime();
        }
        return 0l;
    }

    @Override
    public void setTag(final Context context, String alias) {
        // As in setTopic, null or empty input returns with no client call and no broadcast.
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        // The value is bound as an alias, and the result is broadcast under the "set-alias"
        // command.
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(state);
                pushCommand.setCommand("set-alias");
                pushCommand.setPlatform("vivo");
                if (state != 0) {
                    Logger.error("vivo设置别名异常[" + state + "]");
                    pushCommand.setReason("vivo设置别名异常[" + state + "]");
                } else {
                    Logger.debug("vivo设置别名成功");
                    pushCommand.setReason("vivo设置别名成功");
                }

                PushUtils.sendCommandBroadcast(context, pushCommand);
            }
        });
    }
}
