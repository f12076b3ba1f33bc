package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

import com.cmcm.ad.common.util.RemoteConfigHelper;

/**
 * Space ids the market router may open besides the built-in ones, from the cloud config
 * ("picks", "allowed_space_ids", comma separated).
 */
public class IdChecker {

    public static boolean isIdAllowed(String spaceId) {
        if (TextUtils.isEmpty(spaceId)) {
            return false;
        }
        String allowed = RemoteConfigHelper.getString(1, "picks", "allowed_space_ids", "");
        if (TextUtils.isEmpty(allowed)) {
            return false;
        }
        for (String id : allowed.split(",")) {
            if (spaceId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
