/*
 * Static key-value access to the preference store held by the AdSdkImpl singleton. Each getter
 * returns its default and each put is dropped when that store is null, so callers need no null
 * checks of their own. The four location accessors read fixed keys, with -1 for the error code and
 * an empty string for place names when nothing is stored.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.sdk.config.store.PreferenceStore;

public class AdSettings {

	public static    String getString(String key, String defValue) {
		return getConfigService() != null ? getConfigService().getString(key, defValue) : defValue;
	}

	public static    int getInt(String key, int defValue) {
		return getConfigService() != null ? getConfigService().getInt(key, defValue) : defValue;
	}

	public static    boolean getBoolean(String key, boolean defValue) {
		return getConfigService() != null ? getConfigService().getBoolean(key, defValue) : defValue;
	}

	public static    long getLong(String key, long defValue) {
		return getConfigService() != null ? getConfigService().getLong(key, defValue) : defValue;
	}
	
	public static    void putString(String key, String value) {
		if (getConfigService() != null) getConfigService().putString(key, value);
	}
	
	public static    void putLong(String key, long value) {
		if (getConfigService() != null) getConfigService().putLong(key, value);
	}

	/**
	 * Looked up again on every call, so a store set later is used by the next read; each getter
	 * and put calls this twice.
	 */
	private static PreferenceStore getConfigService() {
		return AdSdkImpl.getInstance().getPrefStore();
	}
	
	public static int getLbsErrorCode() {
        return getInt("lbs_location_errorcode", -1);
    }
    
    public static String getLbsProvince() {
        return getString("lbs_location_province", "");
    }
    
    public static String getLbsCity() {
        return getString("lbs_location_city", "");
    }
    
    public static String getLbsDistrict() {
        return getString("lbs_location_district", "");
    }
}
