package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.config.AdRequestConfig;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.provider.ProviderHolder;

/**
 * Per-position Pangle settings: the loader type (1 feed ads in the waterfall, 0 none) from the
 * position config, and how long Pangle ads stay valid.
 */
public class PlatformType {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FEED = 1;

    private static final int DEFAULT_EXPIRE_MINUTES = 30;

    public static int getPlatformType(String posId) {
        if (TextUtils.isEmpty(posId) || ProviderHolder.getInstance().getProvider() == null) {
            return TYPE_NONE;
        }
        String config = ProviderHolder.getInstance().getProvider().formatKey(posId);
        if (TextUtils.isEmpty(config)) {
            return TYPE_NONE;
        }
        return new JsonAdConfig(config).getInt(posId, AdRequestConfig.TT_AD_LOADER_TYPE, TYPE_NONE);
    }

    public static int getExpireMinutes() {
        int minutes = RemoteConfigHelper.getInt(1, "tt_cache_time_section", "tt_cache_time_key", DEFAULT_EXPIRE_MINUTES);
        return minutes <= 0 ? DEFAULT_EXPIRE_MINUTES : minutes;
    }
}
