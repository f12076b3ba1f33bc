/*
 * Turns a JSON market reply into an offset, a status code, a tab id, a title and a list of AdInfo
 * ads, and prunes such a list before use. parse builds the response, rejects a reply whose tab id
 * differs from the one requested, and reports failures through an ErrorCodeHolder. filterAds then
 * edits an ad list in place. It drops entries by ad type and the bits of a config flag, by time
 * range, by installed package and by validity. When not called for the app loader, it keeps only
 * one randomly chosen type-1 ad.
 */
package com.us.imp.internal.loader;

import android.text.TextUtils;
import android.util.Log;

import com.us.api.AdSdkManager;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarketResponse {
    /**
     * The same live list is returned by getAds and edited by addAds, so filterAds can prune it in
     * place through getAds.
     */
    private List<AdInfo> ads = new ArrayList<AdInfo>();
    private int offset;
    private int code;
    private String tabId = "0";
    private String title;

    public MarketResponse() {
    }

    /**
     * Copies the list's element references into this object's own list, so adding or removing ads
     * on the copy leaves the source list as it was, while the AdInfo objects stay shared.
     */
    public MarketResponse(MarketResponse response) {
        ads.addAll(response.ads);
        this.offset = response.offset;
        this.code = response.code;
        this.tabId = response.tabId;
        this.title = response.title;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final List<AdInfo> getAds() {
        return this.ads;
    }

    public final void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Returns null and sets error 106 when tip is null or empty, and sets 145 with a null result
     * when the reply's tab id differs from tabId. Any exception while parsing, such as malformed
     * JSON, sets 118.
     */
    public static MarketResponse parse(String slotId, String tabId, String tip,
                                       ErrorCodeHolder errorCodeHolder) {
        MarketResponse res = null;
        if (TextUtils.isEmpty(tip)) {
            ErrorCodeHolder.setErrorCode(errorCodeHolder, 106);
        } else {
            try {
                res = new MarketResponse();
                JSONObject joResponse = new JSONObject(tip);
                // A missing "code" becomes -1, so isSuccess reports failure unless the reply says
                // 0 outright; a missing "tabid" becomes "0".
                res.offset = joResponse.optInt("offset", 0);
                res.code = joResponse.optInt("code", -1);
                res.tabId = joResponse.optString("tabid", "0");
                res.title = joResponse.optString("title", "");

                AdLogger.logErrorWithTag("TAG", "code MarketResponse:" + res.code +
                        ",request tabid:" + tabId +
                        ", response tabid:" + res.tabId);
                // The comparison is exact and case-sensitive. A reply with no "tabid" matches a
                // request for "0", and a null request tabId never matches, which gives 145.
                if (!res.tabId.equals(tabId)) {
                    ErrorCodeHolder.setErrorCode(errorCodeHolder, 145);
                    res = null;
                } else {
                    JSONArray joAds = joResponse.optJSONArray("ads");
                    // A missing "ads" array leaves the list empty; non-object entries are skipped,
                    // and parser results are added without a null check, which filterAds later
                    // removes.
                    if (joAds != null) {
                        for (int i = 0; i < joAds.length(); ++i) {
                            JSONObject joAd = joAds.optJSONObject(i);
                            if (joAd != null) {
                                final AdInfo ad = AdParser.parseAd(slotId, joAd, res.tabId);
                                res.ads.add(ad);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorCodeHolder.setErrorCode(errorCodeHolder, 118);
            }
        }

        return res;
    }

    public final void addAds(List<? extends AdInfo> ads) {
        if (ads != null) {
            this.ads.addAll(ads);
        }
    }

    public final String getTabId() {
        return tabId;
    }

    /**
     * Success means the parsed code is exactly 0; each call also writes the code to the log.
     */
    public final boolean isSuccess() {
        AdLogger.logErrorWithTag("dev", "MarketResponse:" + code);
        return (code == 0);
    }

    /**
     * True only when every bit of flag is set in flags; for example, flags 6 holds flag 2 and flag
     * 4 but not flag 1.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * netAds must be non-null and modifiable, because removals go through its iterator and
     * remove(Object). Each branch ends its check with continue, so a removed ad is never looked at
     * again.
     */
    public static void filterAds(List<AdInfo> netAds, boolean isAppLoader, int configFlag) {
        AdLogger.logDebugWithTag("apploader", "before filter net has ads number:" + netAds.size());
        List<AdInfo> mAppLoaderCptAds = new ArrayList<AdInfo>();
        Iterator<AdInfo> iterator = netAds.iterator();
        int cptCount = 0;
        while (iterator.hasNext()) {
            AdInfo ad = iterator.next();
            if (ad == null) {
                iterator.remove();
                continue;
            }
            // Type 1 needs bit 2, type 5 needs bit 1, type 3 needs bit 4, and any other type needs
            // bit 8. With configFlag 3, types 1 and 5 can stay, and types 3 and others are
            // removed.
            if (1 == ad.getType()) {
                if (!hasFlag(configFlag, 2)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader not support cpt," +
                            "remove net ad, title:" + ad.getTitle()
                            + ",support:" +
                            configFlag);
                    iterator.remove();
                    continue;
                }

                // The time-range check is mandatory for types 1 and 5; with no valid range, the ad
                // goes.
                if (!DeviceHelper.checkTimeRange(ad.getStrategy(), false, isAppLoader)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader remove net cpt invalid ad," +
                            "st et is invalid, title:" + ad.getTitle());
                    iterator.remove();
                    continue;
                }
            } else if (5 == ad.getType()) {
                if (!hasFlag(configFlag, 1)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader not support cpm," +
                            "remove net ad, title:" + ad.getTitle()
                            + ",support:" +
                            configFlag);
                    iterator.remove();
                    continue;
                }
                if (!DeviceHelper.checkTimeRange(ad.getStrategy(), false, isAppLoader)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader remove net cpm invalid ad," +
                            "st et is invalid, title:" + ad.getTitle());
                    iterator.remove();
                    continue;
                }
            } else if (3 == ad.getType()) {
                if (!hasFlag(configFlag, 4)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader not support toutiao," +
                            "remove net ad, title:" + ad.getTitle()
                            + ",support:" +
                            configFlag);
                    iterator.remove();
                    continue;
                }
            } else {
                if (!hasFlag(configFlag, 8)) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader not support other," +
                            "remove net ad, title:" + ad.getTitle()
                            + ",support:" +
                            configFlag);
                    iterator.remove();
                    continue;
                }
                //is time st et is invalid
                final String strategy = ad.getStrategy();
                // For other types, a strategy with no time range passes; only a present but
                // failing range removes the ad.
                if ((!DeviceHelper.isTimeRangeMissing(strategy)) &&
                        (!DeviceHelper.checkTimeRange(strategy, false, isAppLoader))) {
                    AdLogger.logDebugWithTag("apploader", "AppLoader remove net other invalid ad," +
                            "st et is not null and invalid , invalid, title:" + ad.getTitle());
                    iterator.remove();
                    continue;
                }
            }

            boolean removeExist = false;
            // A category-8 ad whose package is already installed is removed here. removeExist then
            // keeps it out of the validity check and out of the type-1 candidate list below, since
            // it is no longer in netAds.
            if (ad.getCategory() == 8) {
                if (DeviceHelper.isAppInstalledNoSdkCheck(AdSdkManager.getContext2(), ad.getPackageName())) {
                    iterator.remove();
                    removeExist = true;
                }
            }
            if (!removeExist) {
                if (!ad.isValid()) {
                    iterator.remove();
                    continue;
                }
            }
            // Type-1 ads that survive are collected only outside the app loader, and they feed the
            // single-pick step below.
            if (!removeExist && !isAppLoader && ad.getType() == 1) {
                mAppLoaderCptAds.add(ad);
                cptCount++;
            }
        }
        Log.d("cptads", "net cptCount: " + cptCount);
        // keep only one randomly chosen cpt ad
        if (!isAppLoader && cptCount > 0) {
            // nextInt gives an index in 0 to cptCount-1, and only that candidate stays. With 3
            // candidates and value 1, candidates 0 and 2 are removed from netAds.
            int value = new Random().nextInt(cptCount);
            Log.d("cptads", "net value: " + value);
            for (int i = 0; i < cptCount; i++) {
                if (i != value) {
                    Log.d("cptads", "net removecpt: " + mAppLoaderCptAds.get(i).getPackageName());
                    // remove(Object) deletes the first entry that equals the candidate, so it
                    // relies on AdInfo equality.
                    netAds.remove(mAppLoaderCptAds.get(i));
                }
            }
        }
    }
}
