/*
 * Configures and filters ad requests for the ad SDK. formatKey turns a section id into a JSON
 * request config built from per-section ConfigReader values, while accept, formatValue and invoke
 * return fixed results.
 */
package com.cmcm.stepformoney.business.ad.sdk;

import android.text.TextUtils;

import com.cmcm.ad.config.AdRequestConfig;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.filter.AdFilter;
import com.cmcm.stepformoney.business.config.ConfigReader;

public class AdRequestAdapter implements AdFilter {

    public AdRequestAdapter() {
    }

    /**
     * An empty or null id gives "". Section 3529104 gets picks version 26 and every other section
     * gets 24. Only section 3529172 loads images, and the loader type is always 1. ConfigReader is
     * read again on every call, so changes to remote values show up in the next config.
     */
    @Override
    public String formatKey(String sectionId) {
        if (TextUtils.isEmpty(sectionId)) {
            return "";
        }

        AdRequestConfig adRequestConfig = new AdRequestConfig(sectionId);

        final int picturesVersion;
        switch (sectionId) {
            case "3529104":
                picturesVersion = 26;
                break;
            default:
                picturesVersion = 24;
        }

        int minSize = ConfigReader.getSectionCacheMin(sectionId);
        int maxSize = ConfigReader.getSectionCacheMax(sectionId);
        int rmsReqCnt = ConfigReader.getSectionCmReqNum(sectionId);
        int bdReqCnt = ConfigReader.getSectionBdReqNum(sectionId);
        int ttReqCnt = ConfigReader.getSectionTtReqNum(sectionId);
        int gdtReqCnt = ConfigReader.getSectionGdtReqNum(sectionId);
        int loadPlatformNum = ConfigReader.getSectionPlatformNum(sectionId);

        return adRequestConfig.setRequestCntTt(ttReqCnt)
                .setRequestCntGdt(gdtReqCnt)
                .setRequestCntBaidu(bdReqCnt)
                .setRequestCntCm(rmsReqCnt)
                .setLoadPlatformNum(loadPlatformNum)
                .setCacheSizes(minSize, maxSize)
                .setLoaderType(1).setPicksVersion(picturesVersion)
                .setNeedToLoadImg("3529172".equals(sectionId))
                .toJson();
    }

    /**
     * Always returns null, whatever the arguments.
     */
    @Override
    public Object invoke(Object... params) {
        return null;
    }

    /**
     * Accepts every ad, so no ad is ever filtered out here.
     */
    @Override
    public boolean accept(NativeAd s) {
        s.getAdSourceType();

        return true;
    }

    /**
     * Returns "" for every input, empty or not.
     */
    @Override
    public String formatValue(String sectionId) {
        if (TextUtils.isEmpty(sectionId)) {
            return "";
        }
        return "";
    }
}
