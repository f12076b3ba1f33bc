/*
 * Builds a report parameter map for an ad request and hands it to ReportManager; no ad is fetched
 * here. loadAd and loadAdWithParams fill the remaining arguments with null or 0 and funnel into
 * loadAdInternal.
 */
package com.us.api;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.us.imp.internal.loader.AdInfo;

import java.util.Map;

public class AdRequestHelper {

    public static void loadAd(int adType, String posId, int size, String cacheKey, String stateKey) {
        loadAdWithParams(adType, posId, size, cacheKey, stateKey, null);
    }

    public static void loadAdWithParams(int adType, String posId, int size, String cacheKey, String stateKey, Map<String, String> extra) {
        loadAdInternal(adType, posId, size, cacheKey, stateKey, extra, null, null, 0);
    }

    public static void loadAdInternal(int adType, String posId, int size, String name, String stateKey,
                                Map<String, String> extra, String extraName, String extraValue, int extraFlag) {
        // AdInfo gets an empty name; the caller's name, which is cacheKey when coming from loadAd,
        // reaches buildAdParams separately.
        AdInfo adInfo = new AdInfo();
        adInfo.setName("");
        adInfo.setAdType(adType);
        adInfo.setPlacementId(posId);

        Map<String, String> params = DimensionUtils.buildAdParams(
                adInfo, name, stateKey, extra);

        ReportManager.getInstance().report(
                params, adType, AdSdkManager.getPublisherId());
    }
}
