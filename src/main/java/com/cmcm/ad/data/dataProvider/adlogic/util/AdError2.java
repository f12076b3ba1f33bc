package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;

/**
 * Text of location-based (LBS) ads: the "{lbs}" placeholder is filled with the generic place
 * text, since the ads get no location.
 */
public class AdError2 {

    public static final String LBS_PLACEHOLDER = "{lbs}";

    public static String convertLbs(String text) {
        if (TextUtils.isEmpty(text) || !text.contains(LBS_PLACEHOLDER)) {
            return text;
        }
        Context context = AdServiceLocator.getSdk().getAppInfo() == null ? null
                : AdServiceLocator.getSdk().getAppInfo().getContext();
        String place = context == null ? "" : context.getString(R.string.lbs_default_text);
        return text.replace(LBS_PLACEHOLDER, place);
    }
}
