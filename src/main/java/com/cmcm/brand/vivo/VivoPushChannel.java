/*
 * Connects the SDK's PushChannel contract to the vivo PushClient. turnOnPush, turnOffPush,
 * bindAlias and unBindAlias each report back asynchronously through an IPushActionListener. Each
 * listener builds a PushCommand with the result code and a reason, where 0 means success, and
 * broadcasts it. The registration id itself arrives in VivoPushRevicer.onReceiveRegId and is kept
 * in the shared VivoRegIdStore, which this class reads for channelId, getToken and getLastTime and
 * clears in stopPush.
 */
package com.cmcm.brand.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushChannel extends PushChannel {

    public VivoPushChannel() {
        channelId = null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The client is initialized on every setContext, before the stored id is read.
        PushClient.getInstance(context).initialize();
        VivoRegIdStore mSp = VivoRegIdStore.getInstance4(context);
        if(mSp != null) {
            // Holds "" when no id has been saved yet.
            channelId = mSp.getRegId();
            PushLog.logDebug("initialize: vivo  mOldReg_id:" + channelId);
        }
    }

    @Override
    public void startPush(final Context context) {
        // Only switches push on. The new id, if any, comes through VivoPushRevicer.onReceiveRegId.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                //状态码，0代表成功状态
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(i);
                pushCommand.setCommand("register");
                pushCommand.setPlatform("vivo");

                // A non-zero code is a failure. Its number is put into both the log and the
                // reason, for example "[101]" for code 101.
                if (i != 0) {
                    PushLog.logError("vivo打开push异常["+i+"]");
                    pushCommand.setReason("vivo打开push异常["+i+"]");
                } else {
                    PushLog.logDebug("vivo打开push成功");
                    pushCommand.setReason("vivo打开push成功");
                }
                // Broadcast for success and failure alike; listeners tell them apart by the result
                // code.
                PushUtils.broadcastResult(context, pushCommand);
            }
        });
    }

    @Override
    public void stopPush(final Context context) {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                //状态码，0代表成功状态
                PushCommand pushCommand = new PushCommand();
                pushCommand.setResultCode(i);
                pushCommand.setCommand("unregister");
                pushCommand.setPlatform("vivo");

                if (i != 0) {
                    PushLog.logError("vivo关闭push异常["+i+"]");
                    pushCommand.setReason("vivo关闭push异常["+i+"]");
                } else {
                    PushLog.logDebug("vivo关闭push成功");
                    pushCommand.setReason("vivo关闭push成功");
                }
                PushUtils.broadcastResult(context, pushCommand);
            }
        });
        // The store is cleared at once, before turnOffPush reports back and even if it later
        // fails.
        VivoRegIdStore mSp = VivoRegIdStore.getInstance4(context);
        if(mSp != null) {
            mSp.setRegId("");
            // Unlike the OPPO channel, the time is reset here, so getLastTime returns 0 after
            // stopping.
            mSp.setRegTime(0);
        }
    }

    @Override
    public String getToken(Context context) {
        // Stays null only when the store could not be created.
        String token = null;
        VivoRegIdStore mSp = VivoRegIdStore.getInstance4(context);
        if(mSp != null) {
            token = mSp.getRegId();
        }
        return token;
    }

    @Override
    public long getLastTime(Context context) {
        long last_time = 0;
        VivoRegIdStore mSp = VivoRegIdStore.getInstance4(context);
        if(mSp != null) {
            last_time = mSp.getRegTime();
        }
        return last_time;
    }

    @Override
    public void setAlias(Context context, String value) {

    }

    @Override
    public void removeAlias(Context context, String value) {

    }

    @Override
    public void setTag(final Context context, String tag) {

        // The whole string is bound as one vivo alias, with no splitting. Null or empty input
        // returns silently, with no broadcast.
        if (!TextUtils.isEmpty(tag)) {
            PushClient.getInstance(context).bindAlias(tag, new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    //状态码，0代表成功状态
                    PushCommand pushCommand = new PushCommand();
                    pushCommand.setResultCode(i);
                    // The command is named as an alias operation even though it is reached through
                    // setTag.
                    pushCommand.setCommand("set-alias");
                    pushCommand.setPlatform("vivo");

                    if (i != 0) {
                        PushLog.logError("vivo设置别名异常["+i+"]");
                        pushCommand.setReason("vivo设置别名异常["+i+"]");
                    } else {
                        PushLog.logDebug("vivo设置别名成功");
                        pushCommand.setReason("vivo设置别名成功");
                    }
                    PushUtils.broadcastResult(context, pushCommand);
                }
            });
        }

    }

    @Override
    public void removeTag(final Context context, String tag) {
        // Same empty-input rule as setTag.
        if (!TextUtils.isEmpty(tag)) {
            PushClient.getInstance(context).unBindAlias(tag, new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    //状态码，0代表成功状态
                    PushCommand pushCommand = new PushCommand();
                    pushCommand.setResultCode(i);
                    pushCommand.setCommand("unset-alias");
                    pushCommand.setPlatform("vivo");

                    if (i != 0) {
                        PushLog.logError("vivo解绑别名异常["+i+"]");
                        pushCommand.setReason("vivo解绑别名异常["+i+"]");
                    } else {
                        PushLog.logDebug("vivo解绑别名成功");
                        pushCommand.setReason("vivo解绑别名成功");
                    }
                    PushUtils.broadcastResult(context, pushCommand);
                }
            });
        }
    }
}
