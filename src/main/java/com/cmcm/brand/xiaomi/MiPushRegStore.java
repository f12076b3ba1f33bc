/*
 * Keeps the Xiaomi registration id, the id it replaced, and the registration time in one lazily
 * created PushConfig-backed instance.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;

import com.cmcm.sdk.push.PushConfig;

public class MiPushRegStore extends PushConfig {

    private static volatile MiPushRegStore instance5;
    private static Object lock5 = new Object();

    public MiPushRegStore(Context context) {
        super(context);
    }

    /**
     * Double-checked under lock5: the first non-null context creates the instance, later contexts
     * are ignored, and null is returned only while nothing exists and context is null.
     */
    public static MiPushRegStore getInstance5(Context context) {
        if (MiPushRegStore.instance5 == null) {
            synchronized (MiPushRegStore.lock5) {
                if (MiPushRegStore.instance5 == null && context!=null) {
                    MiPushRegStore.instance5 = new MiPushRegStore(context);
                }
            }
        }
        return MiPushRegStore.instance5;
    }

    public String getRegId() {
        return getString("mi_push_reg_id", "");
    }

    public void setRegId(String regId) {
        // The current id moves to the old slot first, so exactly one earlier value is kept.
        setOldRegId(getRegId());
        setString("mi_push_reg_id", regId);
    }

    public void setOldRegId(String regId) {
        setString("mi_push_reg_id_old", regId);
    }

    public long getRegTime() {
        return getLong("mi_push_reg_time", 0);
    }

    public void setRegTime(long time) {
        setLong("mi_push_reg_time", time);
    }
}
