/*
 * Process-wide store for the vivo registration id, its previous value and the registration time,
 * kept in PushConfig's key-value storage. The single lazily built instance is shared by
 * VivoPushChannel and VivoPushRevicer.
 */
package com.cmcm.brand.vivo;

import android.content.Context;

import com.cmcm.sdk.push.PushConfig;
import com.cmcm.sdk.utils.PushLog;

public class VivoRegIdStore extends PushConfig {

        /**
         * volatile lets the double-checked creation publish a complete instance.
         */
        private static volatile VivoRegIdStore instance4 = null;
        private static Object lock4 = new Object();

        public VivoRegIdStore(Context cx){
            super(cx);
        }

        /**
         * The first non-null context creates the store. Calls with null return null until then.
         */
        public static VivoRegIdStore getInstance4(Context cx) {
            if (instance4 == null) {
                synchronized (lock4) {
                    if (instance4 == null && cx != null) {
                        instance4 = new VivoRegIdStore(cx);
                    }
                }
            }

            return instance4;
        }

    public String getRegId() {
        // "" is returned when no id is saved.
        String reg_id = getString("vivo_push_reg_id", "");
        PushLog.logDebug("vivo getRegID:" + reg_id);
        return reg_id;
    }

    public void setRegId(String reg_id) {
        PushLog.logDebug("vivo setRegId:" + reg_id);
        // The previous id is kept in the old-id key before the overwrite. stopPush therefore
        // leaves the last real id there.
        saveOldRegId(getRegId());
        setString("vivo_push_reg_id", reg_id);
    }

    public void saveOldRegId(String old_reg_id) {
        setString("vivo_push_reg_id_old", old_reg_id);
    }

    public long getRegTime() {
        // 0 means unset, which is also what stopPush writes. Callers store seconds.
        return getLong("vivo_push_reg_time", 0L);
    }

    public void setRegTime(long regTime) {
        setLong("vivo_push_reg_time", regTime);
    }

}
