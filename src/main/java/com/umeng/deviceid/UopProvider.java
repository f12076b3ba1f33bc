/*
 * Supplies the "uop" domain's value from the "uopdta" entry of the default general-config
 * preferences. It returns an empty string when the entry or the preferences object is missing.
 * IdCache registers this provider only when that value is non-empty.
 */
package com.umeng.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.config.GeneralConfigPrefs;

public class UopProvider extends IdProvider {
    public static final String UOPDTA_KEY = "uopdta";
    private Context context;
    private static final String NAME = "uop";
    
    public UopProvider(Context ctx) {
        super(NAME);
        this.context = ctx;
    }
    
    @Override
    public String fetch() {
        SharedPreferences prefs = GeneralConfigPrefs.getDefaultPrefs(context);
        return null != prefs ? prefs.getString(UOPDTA_KEY, "") : "";
    }

}
