/*
 * Stores the Huawei push registration id, the id it replaced, and a registration time in the
 * inherited preference store, through one lazily created shared instance. Saving a new id first
 * copies the current id to the old-id key.
 */
package com.cmcm.brand.huawei;

import android.content.Context;

import com.cmcm.sdk.push.PushPreferences;

public class HuaweiPushCache extends PushPreferences {
    private static HuaweiPushCache cachedInstance = null;
    private static Object instanceLock = new Object();

    private HuaweiPushCache(Context context) {
        super(context);
    }

    public static HuaweiPushCache getInstance3(Context context) {
        synchronized (instanceLock) {
            // A null context leaves the instance unset, so callers get null until some call passes
            // a non-null context.
            if (cachedInstance == null && context != null) {
                cachedInstance = new HuaweiPushCache(context);
            }
        }
        return cachedInstance;
    }

    public String getRegId() {
        return getString2("hw_push_reg_id", "");
    }

    public void saveRegId(String regId) {
        saveOldRegId(getRegId());
        putString("hw_push_reg_id", regId);
    }

    public void saveOldRegId(String regId) {
        putString("hw_push_reg_id_old", regId);
    }

    public long getRegTime() {
        return getLong2("hw_push_reg_time", 0);
    }

    public void saveRegTime(long time) {
        putLong("hw_push_reg_time", time);
    }
}
