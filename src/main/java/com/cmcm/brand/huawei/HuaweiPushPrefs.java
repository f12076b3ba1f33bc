/*
 * Lazily created singleton over PushConfig storage that keeps the registration id, the id it
 * replaced and the registration time under fixed keys.
 */
package com.cmcm.brand.huawei;

import android.content.Context;

import com.cmcm.sdk.push.PushConfig;

public class HuaweiPushPrefs extends PushConfig {
	
	private static volatile HuaweiPushPrefs instance2 = null;
	private static Object lock2 =  new Object();
	
	private HuaweiPushPrefs(Context context) {
		super(context);
	}
	
	/**
	 * Uses double-checked locking on a volatile field. With a null context before the first
	 * creation it returns null; after that, the context argument is ignored and the existing
	 * instance is returned.
	 */
	public static HuaweiPushPrefs getInstance2(Context context){
		if (instance2 == null) {
            synchronized (lock2) {
                if (instance2 == null && context != null){
                	instance2 = new HuaweiPushPrefs(context);
                }
                    
            }
        }
        return instance2;
	}
	
	
	public String getRegId() {
		return getString("hw_push_reg_id", "");
	}
	
	public void setRegId(String regid) {
		// Each write first copies the current id into the old-id key, so the previous value
		// survives exactly one replacement.
		setOldRegId(getRegId());
		setString("hw_push_reg_id", regid);
	}
	
	public void setOldRegId(String regid) {
		setString("hw_push_reg_id_old", regid);
	}
	
	public long getRegTime() {
		return getLong("hw_push_reg_time", 0);
	}
	
	public void setRegTime(long time) {
		setLong("hw_push_reg_time", time);
	}
}
