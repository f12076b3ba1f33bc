/*
 * Connects the SDK's PushChannel contract to the coloros mcssdk PushManager for the "oppo"
 * platform. The registration id is kept in the OppoRegIdStore singleton: setContext and startPush
 * copy it into channelId, stopPush blanks it, and getToken and getLastTime read it back.
 * Registration is asynchronous, so the id arrives later in pushCallback.onRegister, which stores a
 * changed id with a timestamp in seconds, reports it and broadcasts it. The other callbacks only
 * log. Tags are mapped onto OPPO aliases after the input string is split into a list.
 */
package com.cmcm.brand.oppo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OppoPushChannel extends PushChannel {
    public OppoPushChannel() {
        // Stays null until setContext or startPush loads the stored id.
        channelId = null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // getInstance3 returns null only when no store exists yet and context is null, hence the
        // check.
        OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
        if(mSp != null) {
            // The store returns "" when nothing is saved, so channelId becomes "" rather than null
            // here.
            channelId = mSp.getRegId();
        }
    }

    @Override
    public void startPush(Context context) {
        // Refreshes channelId from the store before registering, in case setContext was never
        // called on this instance.
        OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
        if(mSp != null) {
            channelId = mSp.getRegId();
        }
        com.cmcm.sdk.push.bean.PushConfig pushConfig = com.cmcm.sdk.push.bean.PushConfig.getInstance(context);
        // Without a config or an OPPO app id, nothing is registered and no broadcast is sent.
        if(pushConfig != null && pushConfig.getOppoAppId() != null) {
            // The real outcome arrives later in pushCallback.onRegister.
            PushManager.getInstance().register(context, pushConfig.getOppoAppId(), pushConfig.getOppoAppSecret(), pushCallback);
            // This command is broadcast straight after register is called, without waiting for the
            // callback and without a result code, so it reports that the call was made, not
            // whether it succeeded.
            PushCommand pushCommand = new PushCommand();
            pushCommand.setCommand("register");
            pushCommand.setPlatform("oppo");
            PushLog.logDebug("oppo打开push成功");
            PushUtils.broadcastResult(context, pushCommand);
        }
    }

    @Override
    public void stopPush(Context context) {
        // The unregister outcome only reaches onUnRegister, which logs it.
        PushManager.getInstance().unRegister();
        OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
        if(mSp != null) {
            // setRegId("") also copies the current id into the old-id key. The registration time
            // is not reset, so getLastTime still returns the previous value after stopping.
            mSp.setRegId("");
        }
        PushCommand pushCommand = new PushCommand();
        pushCommand.setCommand("unregister");
        pushCommand.setPlatform("oppo");
        PushLog.logDebug("oppo关闭push成功");
        PushUtils.broadcastResult(context, pushCommand);
    }

    @Override
    public String getToken(Context context) {
        // Stays null only when the store could not be created; otherwise it holds the saved id or
        // "".
        String token = null;
        OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
        if(mSp != null) {
            token = mSp.getRegId();
        }
        return token;
    }

    @Override
    public long getLastTime(Context context) {
        // Stays 0 when the store is unavailable or no registration was ever saved.
        long last_time = 0;
        OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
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

    /**
     * Tags are sent to OPPO as aliases. The result is logged by onSetAliases.
     */
    @Override
    public void setTag(Context context, String value) {
        PushManager.getInstance().setAliases(splitList(value));
    }

    @Override
    public void removeTag(Context context, String value) {
        // The result is logged by onUnsetAliases.
        PushManager.getInstance().unsetAliases(splitList(value));
    }

    private List<String> splitList(String value) {
        // Splits on any one comma, semicolon, backtick, tilde, !, ?, whitespace or period, or on
        // the full-width marks in the class. For example, "a,b c" gives [a, b, c] and "a,,b" gives
        // [a, "", b]. String.split drops trailing empty strings. The list is fixed-size, and a
        // null value throws.
        List<String> list = Arrays.asList(value.split("[,;`~!?\\s.，。；？！·]"));
        return list;
    }

    /**
     * A PushAdapter subclass that receives every result from the OPPO client. Only onRegister
     * changes state; the rest write warn-level logs, where code 0 means success.
     */
    private PushCallback pushCallback = new PushAdapter() {
        @Override
        public void onRegister(int code, String regid) {//注册
            // The raw code and id go to listeners through this bundle, whatever the code is.
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("result", regid);
            // The context comes from the "oppo" PushManager2 instance, not from the callback,
            // because the callback does not provide one.
            Context context = PushManager2.getInstanceForBrand("oppo").getContext();
            OppoRegIdStore mSp = OppoRegIdStore.getInstance3(context);
            String lastRegid = mSp.getRegId();
            PushLog.logDebug("storeRegidoppo:" + lastRegid);
            PushLog.logDebug("regId:" + regid);
            // A new or changed id is saved with a time in seconds and reported as
            // "sdk_register_oppo" with flag 0. For example, a stored "" and a new "abc" cause a
            // save, and 5,250 ms becomes regtime 5. An unchanged id is reported with an empty name
            // and flag 1.
            if (!regid.equals(lastRegid)) {
                mSp.setRegId(regid);
                long regtime = System.currentTimeMillis()/1000;
                mSp.setRegTime(regtime);
                Map<String, String> maps = new HashMap();
                maps.put("platform", "oppo");
                maps.put("regtime", String.valueOf(regtime));
                ReportManager.getInstance().reportRegister(context, "sdk_register_oppo", maps, 0, null);
            }else{
                ReportManager.getInstance().reportRegister(context, "", null, 1, null);
            }
            // Sent in both branches, so listeners get the id even when it is unchanged.
            PushBroadcaster.getInstance().sendRegister(context, regid, bundle, "oppo");
        }

        @Override
        public void onUnRegister(int code) {
            // Only logs. It does not touch the stored id, which stopPush already cleared.
            if (code == 0) {
                //注销成功
                Log.w("OPPO_PUSH", "注销成功 code=" + code);
            } else {
                //失败
                Log.w("OPPO_PUSH", "注销失败 code=" + code);
            }

        }

        @Override
        public void onGetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                // Arrays.toString renders each SubscribeResult through its own toString.
                Log.w("OPPO_PUSH", "获取别名成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "获取别名失败 code=" + code);
            }
        }

        @Override
        public void onSetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "设置别名成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "设置别名失败 code=" + code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "取消别名成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "取消别名失败 code=" + code);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "设置标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "设置标签失败 code=" + code);
            }
        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "取消标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "取消标签失败 code=" + code);
            }
        }

        @Override
        public void onGetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "获取标签成功 code=" + code + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                //失败
                Log.w("OPPO_PUSH", "获取标签失败 code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Counts as healthy only when both the call code and the reported status are 0.
            if (code == 0 && status == 0) {
                Log.w("OPPO_PUSH", "Push状态正常 code=" + code + ",status=" + status);
            } else {
                //失败
                Log.w("OPPO_PUSH", "Push状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.w("OPPO_PUSH", "通知状态正常 code=" + code + ",status=" + status);
            } else {
                //失败
                Log.w("OPPO_PUSH", "通知状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            // Logged without any code check.
            Log.w("OPPO_PUSH", "SetPushTime code=" + code + "," + "result:" + s);
        }
    };
}
