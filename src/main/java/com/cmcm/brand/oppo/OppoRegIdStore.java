/*
 * Process-wide store for the OPPO registration id, its previous value and the registration time,
 * kept in the key-value storage that PushConfig provides. One lazily created instance is shared by
 * OppoPushChannel and its callback.
 */
package com.cmcm.brand.oppo;

import android.content.Context;

import com.cmcm.sdk.push.PushConfig;
import com.cmcm.sdk.utils.PushLog;

public class OppoRegIdStore extends PushConfig {

    /**
     * volatile makes the double-checked creation below publish a fully built instance.
     */
    private static volatile OppoRegIdStore instance3 = null;
    private static Object lock3 = new Object();

    public OppoRegIdStore(Context context) {
        super(context);
    }

    /**
     * The first non-null context creates the instance and later contexts are ignored. Until then,
     * calls with null return null.
     */
    public static OppoRegIdStore getInstance3(Context cx) {
        if (instance3 == null) {
            synchronized (lock3) {
                if (instance3 == null && cx != null) {
                    instance3 = new OppoRegIdStore(cx);
                }
            }
        }

        return instance3;
    }

    public String getRegId() {
        // Returns "" when nothing is saved, never null from the default.
        String reg_id = getString("oppo_push_reg_id", "");
        PushLog.logDebug("getRegID:" + reg_id);
        return reg_id;
    }

    public void setRegId(String reg_id) {
        // The current id is copied to the old key before it is overwritten, so saving the same id
        // twice leaves both keys equal.
        saveOldRegId(getRegId());
        PushLog.logDebug("setRegID:" + reg_id);
        setString("oppo_push_reg_id", reg_id);
    }

    public void saveOldRegId(String old_reg_id) {
        setString("oppo_push_reg_id_old", old_reg_id);
    }

    public long getRegTime() {
        // 0 means never set. Callers store seconds, as onRegister does.
        return getLong("oppo_push_reg_time", 0L);
    }

    public void setRegTime(long regTime) {
        setLong("oppo_push_reg_time", regTime);
    }

}
