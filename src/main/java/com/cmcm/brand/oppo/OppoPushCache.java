/*
 * Stores the OPPO push registration id, the id it replaced, and a registration time in the
 * inherited preference store, through one lazily created shared instance. Saving a new id first
 * copies the current id to the old-id key.
 */
package com.cmcm.brand.oppo;

import android.content.Context;

import com.cmcm.sdk.push.PushPreferences;

public class OppoPushCache extends PushPreferences {
    private static OppoPushCache cachedInstance = null;
    private static Object instanceLock = new Object();

    public OppoPushCache(Context context) {
        super(context);
    }

    public static OppoPushCache getInstance4(Context context) {
        synchronized (instanceLock) {
            // A null context leaves the instance unset, so callers get null until some call passes
            // a non-null context.
            if (cachedInstance == null && context != null) {
                cachedInstance = new OppoPushCache(context);
            }
        }
        return cachedInstance;
    }

    public String getRegId() {
        return getString2("oppo_push_reg_id", "");
    }

    public void saveRegId(String regId) {
        saveOldRegId(getRegId());
        putString("oppo_push_reg_id", regId);
    }

    public void saveOldRegId(String regId) {
        putString("oppo_push_reg_id_old", regId);
    }

    public long getRegTime() {
        return getLong2("oppo_push_reg_time", 0);
    }

    public void saveRegTime(long time) {
        putLong("oppo_push_reg_time", time);
    }
}
