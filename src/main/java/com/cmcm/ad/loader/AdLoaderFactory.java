/*
 * Builds ordered loader lists for a placement from the configs that AdDataManager returns, mapping
 * each config's platform name to a loader class. buildAdLoaders produces full-screen loaders for
 * tt and cm. buildSplitAdLoaders produces reward loaders for tt, cm and gdt, and matches only the
 * part of the platform name before the first underscore. Both methods stop at the first invalid
 * config and return what they built up to that point.
 */
package com.cmcm.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.data.core.logic.config.bean.AdConfig;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.fullscreen.api.FullScreenLoader;
import com.cmcm.ad.fullscreen.impl2.NoOfferFullScreenLoader;
import com.cmcm.ad.fullscreen.impl2.TianMaFullScreenLoader;
import com.cmcm.ad.loader.incentive.PreloadRewardAd;
import com.cmcm.ad.loader.reward.api.RewardLoader;
import com.cmcm.ad.loader.reward.impl.DirectRewardLoader;
import com.cmcm.ad.loader.reward.impl.SdkRewardLoader;

import java.util.ArrayList;
import java.util.List;

public class AdLoaderFactory {

    /**
     * 根据推广位id获取该推广位配置的广告平台SDK数据
     *
     * @param context
     * @param placeId 推广位id
     */
    public static List<FullScreenLoader> buildAdLoaders(Context context, String placeId) {

        // Capacity 6 only presizes the list; it grows past six when more configs match.
        List<FullScreenLoader> list = new ArrayList<>(6);
        List<AdConfig> configs = AdDataManager.getInstance().getAdConfigs(placeId);
        // A placement without configs yields an empty list, not null.
        if (configs == null) {
            return list;
        }

        for (AdConfig config : configs) {
            // A null config, an empty platform or code id, or a weight of zero or less ends the
            // scan. The method then returns the loaders built from earlier configs, and later
            // configs are dropped even when they are valid.
            if (config == null || TextUtils.isEmpty(config.getPlatform())
                    || TextUtils.isEmpty(config.codeId) || config.weight <= 0) {
                return list;
            }
            // Platform names compare without regard to case, and any other name is skipped without
            // adding a loader.
            if ("tt".equalsIgnoreCase(config.getPlatform())) {
                list.add(new TianMaFullScreenLoader(context, placeId, config.codeId));
            } else if ("cm".equalsIgnoreCase(config.getPlatform())) {
                list.add(new NoOfferFullScreenLoader(context, placeId, config.codeId));
            }
        }

        return list;
    }

    public static List<RewardLoader> buildSplitAdLoaders(Context context, String s) {

        List<RewardLoader> list = new ArrayList<>(6);
        List<AdConfig> configs = AdDataManager.getInstance().getAdConfigs(s);
        // As above, a missing config list gives an empty list; the invalid-config rule that
        // follows also matches buildAdLoaders.
        if (configs == null) {
            return list;
        }
        for (AdConfig config : configs) {
            if (config == null || TextUtils.isEmpty(config.getPlatform())
                    || TextUtils.isEmpty(config.codeId) || config.weight <= 0) {
                return list;
            }
            // Only the prefix before the first underscore selects the loader, so "tt_x" maps the
            // same way as "tt".
            String[] tokens = config.getPlatform().split("_");
            // split drops trailing empty strings, so a platform made only of underscores, such as
            // "__", gives zero tokens. That case returns null, the one null result of this method,
            // so callers must check for it.
            if (tokens.length < 1) {
                return null;
            }

            // A leading underscore, as in "_tt", leaves an empty first token, which matches no
            // platform, so no loader is added.
            String platform = tokens[0];
            if ("tt".equalsIgnoreCase(platform)) {
                list.add(new SdkRewardLoader(context, s, config.codeId));
            } else if ("cm".equalsIgnoreCase(platform)) {
                list.add(new PreloadRewardAd(context, s, config.codeId));
            } else if ("gdt".equalsIgnoreCase(platform)) {
                list.add(new DirectRewardLoader(context, s, config.codeId));
            }
        }

        return list;
    }
}
