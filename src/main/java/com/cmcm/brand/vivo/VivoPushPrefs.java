/*
 * Keeps the vivo push registration id, the previous id and the registration time under fixed keys
 * through the inherited PushPreferences accessors. getInstance2 returns null until it is called
 * with a non-null Context, and it ignores later contexts once the instance exists.
 */
package com.cmcm.brand.vivo;

import android.content.Context;

import com.cmcm.sdk.push.PushPreferences;

public class VivoPushPrefs extends PushPreferences {
    private static VivoPushPrefs instance2 = null;
    private static Object lock2 = new Object();

    public VivoPushPrefs(Context paramContext) {
        super(paramContext);
    }

    public static VivoPushPrefs getInstance2(Context paramContext) {
        synchronized(lock2) {
            if ((instance2 == null) && (paramContext != null))
                instance2 = new VivoPushPrefs(paramContext);
        }
        return instance2;
    }

    public String getRegId() {
        return getString2("vivo_push_reg_id", "");
    }

    public void saveRegId(String paramString) {
        // The current id moves to the old key first. Saving "B" over "A" leaves old "A" and
        // current "B".
        saveOldRegId(getRegId());
        putString("vivo_push_reg_id", paramString);
    }

    public void saveOldRegId(String paramString) {
        putString("vivo_push_reg_id_old", paramString);
    }

    public long getRegTime() {
        return getLong2("vivo_push_reg_time", 0L);
    }

    public void saveRegTime(long time) {
        putLong("vivo_push_reg_time", time);
    }
  
}
