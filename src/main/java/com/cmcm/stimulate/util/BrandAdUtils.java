package com.cmcm.stimulate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.cmcm.ad.AdServiceLocator;

/**
 * When brand ads were last requested successfully and last clicked, by position; the home screen's brand
 * positions are preloaded on entering home unless clicked today.
 */
public class BrandAdUtils {

    private static final String SP_NAME = "brand_ad_times";
    private static final String KEY_REQ_SUC = "req_suc_";
    private static final String KEY_CLICK = "click_";
    /** The home screen's brand ads: the brand dialog and the coin view. */
    private static final String[] HOME_POS_IDS = {"3529174", "3529175"};

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void updateReqSucBrandAdTime(Context context, String posId, long time) {
        sp(context).edit().putLong(KEY_REQ_SUC + posId, time).apply();
    }

    public static boolean isReqSucBrandAdToday(Context context, String posId) {
        return DateUtils.isToday(sp(context).getLong(KEY_REQ_SUC + posId, 0L));
    }

    public static void updateClickBrandAdTime(Context context, String posId, long time) {
        sp(context).edit().putLong(KEY_CLICK + posId, time).apply();
    }

    public static boolean isClickBrandAdToday(Context context, String posId) {
        return DateUtils.isToday(sp(context).getLong(KEY_CLICK + posId, 0L));
    }

    public static void preLoadEnterHome(Context context) {
        if (context == null) {
            return;
        }
        for (String posId : HOME_POS_IDS) {
            if (!isClickBrandAdToday(context, posId)) {
                AdServiceLocator.getSdk().showAd(posId, null);
            }
        }
    }
}
