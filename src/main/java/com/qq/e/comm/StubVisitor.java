/*
 * Provides one lazily created shared instance through double-checked locking. It forwards custom
 * landing-page jumps to a listener kept in the global settings.
 */
package com.qq.e.comm;

import android.content.Context;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.CustomLandingPageListener;

public class StubVisitor {

	private static volatile StubVisitor instance = null;
	private StubVisitor() {
		
	}
	public static StubVisitor getInstance(){
		if(instance == null){
			synchronized (StubVisitor.class) {
				if(instance == null){
					instance = new StubVisitor();
				}
			}
		}
		return instance;
	}
	

    /**
     * Returns false when no listener is registered; otherwise the listener's result is returned.
     */
    public boolean jumpToCustomLandingPage(final android.content.Context context, final String params, String posId) {

        CustomLandingPageListener listener = GlobalSetting.getCustomLandingPageListener();
        if(listener!= null){
            return listener.jumpToCustomLandingPage(context, params, posId);
        }
        return false;
    }
}
