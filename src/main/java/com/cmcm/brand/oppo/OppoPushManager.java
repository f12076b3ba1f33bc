/*
 * Connects the OPPO push SDK to the common PushChannel interface, keeping the registration id and
 * time in OppoPushCache. register2 starts registration with keys from PushConfig and at once
 * broadcasts a "register" command. The SDK later calls back into pushCallback, whose onRegister
 * saves a new or changed id, reports it, and broadcasts it. The other callbacks only write log
 * lines.
 */
package com.cmcm.brand.oppo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.bean.PushConfig;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.util.Logger;
import com.cmcm.sdk.util.PushUtils;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Oppo Push管理类
 */

public class OppoPushManager extends PushChannel {

    public OppoPushManager() {
        // channelName stays null until setContext or register2 loads the cached id.
        channelName = null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        OppoPushCache pushCache = OppoPushCache.getInstance4(context);
        if (pushCache != null) {
            channelName = pushCache.getRegId();
        }
    }

    @Override
    public void register2(final Context context) {

        OppoPushCache pushCache = OppoPushCache.getInstance4(context);
        if (pushCache != null) {
            channelName = pushCache.getRegId();
        }

        /**
         * 从PushConfig中取出appkey和appsecret
         */
        PushConfig config = PushConfig.getInstance(context);
        // Without a config or an app key nothing is registered and no command is broadcast. The
        // broadcast goes out as soon as register is called, before onRegister delivers the id.
        if (config != null && config.getOppoAppKey() != null) {
            PushManager.getInstance().register(context, config.getOppoAppKey(), config.getOppoAppSecret(), pushCallback);

            PushCommand pushCommand = new PushCommand();
            pushCommand.setCommand("register");
            pushCommand.setPlatform("oppo");

            Logger.debug("oppo打开push成功");
            PushUtils.sendCommandBroadcast(context, pushCommand);
        }
    }

    @Override
    public void unregister(Context context) {
        // The SDK result arrives in onUnRegister, which only logs it. Clearing the id moves the
        // current id to the old-id key, and the stored registration time is left as it is.
        PushManager.getInstance().unRegister();

        OppoPushCache pushCache = OppoPushCache.getInstance4(context);
        if (pushCache != null) {
            pushCache.saveRegId("");
        }

        PushCommand pushCommand = new PushCommand();
        pushCommand.setCommand("unregister");
        pushCommand.setPlatform("oppo");

        Logger.debug("oppo关闭push成功");
        PushUtils.sendCommandBroadcast(context, pushCommand);
    }

    @Override
    public String getToken2(Context context) {
        OppoPushCache pushCache = OppoPushCache.getInstance4(context);
        return (pushCache != null) ? pushCache.getRegId() : null;
    }

    @Override
    public long getReportInterval(Context context) {
        OppoPushCache pushCache = OppoPushCache.getInstance4(context);
        return (pushCache != null) ? pushCache.getRegTime() : 0;
    }

    @Override
    public void setToken(Context context, String token) {

    }

    @Override
    public void bindAlias2(Context context, String alias) {

    }

    @Override
    public void setTag(Context context, String tag) {
        // The tag string is split into parts that are sent to the SDK as aliases, not as tags.
        PushManager.getInstance().setAliases(splitAliases(tag));
    }

    @Override
    public void setTopic(Context context, String topic) {
        // The topic string is split the same way, and those aliases are removed.
        PushManager.getInstance().unsetAliases(splitAliases(topic));
    }

    /**
     * The callback is created with each manager and passed to the SDK by register2; it receives no
     * Context, so it must find one itself.
     */
    private PushCallback pushCallback = new PushAdapter() {
        @Override
        public void onRegister(int code, String registerId) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("result", registerId);

            // The context comes from the channel registered under "oppo" in PushManager2, so that
            // channel must already hold a context when the SDK calls back.
            Context context = PushManager2.getInstanceForChannel("oppo").getContext();
            OppoPushCache pushCache = OppoPushCache.getInstance4(context);
            // A new or changed id is saved together with a time in seconds: 1234567 ms is stored
            // as 1234. It is reported under "sdk_register_oppo" with status 0. A repeated id is
            // reported with an empty name and status 1, and nothing is saved.
            if (!registerId.equals(pushCache.getRegId())) {
                pushCache.saveRegId(registerId);
                long regTime = System.currentTimeMillis() / 1000;
                pushCache.saveRegTime(regTime);

                Map<String, String> infoc = new HashMap<String, String>();
                infoc.put("platform", "oppo");
                infoc.put("regtime", String.valueOf(regTime));

                ReportManager.getInstance().reportRegistration(context,
                        "sdk_register_oppo",
                        infoc,
                        0,
                        null);
            } else {
                ReportManager.getInstance().reportRegistration(context,
                        "",
                        null,
                        1,
                        null);
            }

            // The register broadcast is sent whether or not the id changed, and the bundle carries
            // the SDK code and the id.
            PushBroadcaster.getInstance().sendRegisterBroadcast(context, registerId, bundle, "oppo");
        }

        @Override
        public void onUnRegister(int code) {
            // Code 0 means the SDK accepted the unregister; any other code is only logged as a
            // failure.
            if (code == 0) {
                Log.w("OPPO_PUSH", "注销成功 code=" + code);
            } else {
                Log.w("OPPO_PUSH", "注销失败 code=" + code);
            }
        }

        @Override
        public void onGetAliases(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "获取别名成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "获取别名失败 code=" + code);
            }
        }

        @Override
        public void onSetAliases(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "设置别名成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "设置别名失败 code=" + code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "取消别名成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "取消别名失败 code=" + code);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "设置标签成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "设置标签失败 code=" + code);
            }
        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "取消标签成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "取消标签失败 code=" + code);
            }
        }

        @Override
        public void onGetTags(int code, List<SubscribeResult> result) {
            if (code == 0) {
                Log.w("OPPO_PUSH", "获取标签成功 code=" + code + ",msg="+ Arrays.toString(result.toArray()));
            } else {
                Log.w("OPPO_PUSH", "获取标签失败 code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // The state counts as normal only when both code and status are 0.
            if (code == 0 && status == 0) {
                Log.w("OPPO_PUSH", "Push状态正常 code=" + code + ",status="+status);
            } else {
                Log.w("OPPO_PUSH", "Push状态错误 code=" + code + ",status="+status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.w("OPPO_PUSH", "通知状态正常 code=" + code + ",status="+status);
            } else {
                Log.w("OPPO_PUSH", "通知状态错误 code=" + code + ",status="+status);
            }
        }

        @Override
        public void onSetPushTime(int code, String result) {
            Log.w("OPPO_PUSH", "SetPushTime code=" + code + ",result:" + result);
        }
    };
    private List<String> splitAliases(String str) {
        // Each listed ASCII or full-width punctuation mark and each whitespace character becomes a
        // comma before the split. So "a b;c" gives [a, b, c], "a;;b" gives [a, "", b], and
        // trailing empty parts are dropped. The list that comes back has a fixed size.
        String tmpStr = str.replaceAll("[,;`~!?\\s.，。；？！·]", ","); // 转换分隔符为逗号
        return Arrays.asList(tmpStr.split(","));
    }
}
