/*
 * Implements the PushChannel hooks for the Xiaomi client library. Tag and alias calls pass
 * straight to MiPushClient. The registration id and time come from MiPushRegStore, which
 * MiPushMessageReceiver fills when a register result arrives. channelId mirrors the stored id and
 * is refreshed only in setContext and startPush, while getToken and getLastTime read the store
 * directly.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.bean.PushConfig;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;
import com.xiaomi.a.a.a.a_2;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

public class MiPushChannel extends PushChannel {
    public MiPushChannel() {
        // Stays null until setContext or startPush copies the stored id; a store that was never
        // written yields "", not null.
        this.channelId = null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Routes the library's log calls into PushLog: do__3 output is dropped, and do__2 logs
        // only the text, not the Throwable.
        Logger.setLogger(context, new a_2() {
            @Override
            public void do__3(String content) {
            }

            @Override
            public void do__2(String content, Throwable t) {
                PushLog.log(content);
            }

            @Override
            public void if__2(String content) {
                PushLog.log(content);
            }

        });
        // The store is null only when none was ever created and context is null; channelId then
        // keeps its previous value.
        MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
        if (miPushRegStore != null) {
            this.channelId = miPushRegStore.getRegId();
            PushLog.log("initialize: mOldReg_id:" + this.channelId);
        }
    }

    @Override
    public void startPush(Context context) {
        MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
        if (miPushRegStore != null) {
            this.channelId = miPushRegStore.getRegId();
        }

        // Config is read through the context held by the "mipush" PushManager2 instance, not the
        // one passed in; MiPushClient.do__9 runs only when the config and both the app id and key
        // are non-null.
        PushConfig pushConfig = PushConfig.getInstance(PushManager2.getInstanceForBrand("mipush").getContext());
        if (pushConfig != null && pushConfig.getXiaomiAppKey() != null && pushConfig.getXiaomiAppId() != null) {
            MiPushClient.do__9(context, pushConfig.getXiaomiAppId(), pushConfig.getXiaomiAppKey());
        }
    }

    @Override
    public void stopPush(Context context) {
//小米  取消 push 服务
        MiPushClient.byte_(context);
        // The stored id is cleared to "" and the time to 0. Afterwards getToken returns "" and
        // getLastTime returns 0.
        MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
        if (miPushRegStore != null) {
            miPushRegStore.setRegId("");
            miPushRegStore.setRegTime(0);
        }
        //向 前端 发送 带有 mipush 的  关闭 flag
        PushCommand cPushCommand = new PushCommand();
        // The "unregister" command for "mipush" is broadcast unconditionally once local state is
        // cleared.
        cPushCommand.setCommand("unregister");
        cPushCommand.setPlatform("mipush");
        PushLog.log("小米关闭push成功");
        PushUtils.broadcastResult(context, cPushCommand);
    }

    @Override
    public String getToken(Context context) {
        MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
        if (miPushRegStore != null) {
            return miPushRegStore.getRegId();
        }
        // null here means no store exists; a store with nothing saved returns "" instead.
        return null;
    }

    @Override
    public long getLastTime(Context context) {
        MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
        if (miPushRegStore != null) {
            return miPushRegStore.getRegTime();
        }
        return 0;
    }

    @Override
    public void removeAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            // Each piece of a delimited alias list is sent in its own call; setTag and removeTag
            // pass the whole string unsplit.
            List<String> items = splitItems(alias);
            for (int i = 0; i < items.size(); i++) {
                MiPushClient.byte__3(context, items.get(i), null);
            }
        }
    }

    @Override
    public void setTag(Context context, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            MiPushClient.if__7(context, tag, null);
        }
    }

    @Override
    public void removeTag(Context context, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            MiPushClient.for__3(context, tag, null);
        }
    }

    @Override
    public void setAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            List<String> items = splitItems(alias);
            for (int i = 0; i < items.size(); i++) {
                MiPushClient.try__3(context, items.get(i), null);
            }
        }
    }

    /**
     * Splits on any single ASCII or full-width punctuation mark listed, the middle dot, or
     * whitespace, e.g. "a,b c" gives [a, b, c]; trailing empty items are dropped by String.split,
     * and the returned list is fixed-size.
     */
    private List<String> splitItems(String group) {
        return Arrays.asList(group.split("[,;`~!?\\s.，。；？！·]"));
    }
}
