/*
 * Holds static ad settings: fixed false debug and test flags, three placement IDs, and a channel
 * name read from the device ID of the SDK's application context.
 */
package com.cmcm.ad.ui.util;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.rom.HardwareInfo;

public class AdConfig {
	
    public static boolean isDebugMode(){
		return false;
    }

	public static String getChannelName(){
		// Returns the device ID from HardwareInfo, not a fixed channel string.
		return HardwareInfo.getDeviceId(AdServiceLocator.getSdk().getAppInfo().getContext());
	}

    public static boolean isTestMode()
    {
		return false;
    }
    
    //广告位ID
    public static final int PLACEMENT_ID_A = 100003;
    public static final int PLACEMENT_ID_B = 100005;
    public static final int PLACEMENT_ID_C = 2010000005;
}
