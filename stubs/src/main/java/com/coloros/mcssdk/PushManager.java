// Stand-in for the OPPO push SDK's manager. Push is supported on OPPO-branded devices; register answers at
// once with a registration id made from the app key, and the other calls answer success.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onRegister(0, UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appKey).getBytes()).toString());
        }
    }

    public void unRegister() {
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    private static List<SubscribeResult> results(List<String> values) {
        List<SubscribeResult> list = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                list.add(new SubscribeResult(value));
            }
        }
        return list;
    }

    public void setAliases(List<String> aliases) {
        if (callback != null) {
            callback.onSetAliases(0, results(aliases));
        }
    }

    public void unsetAliases(List<String> aliases) {
        if (callback != null) {
            callback.onUnsetAliases(0, results(aliases));
        }
    }
}
