package com.us.imp.internal;

import android.text.TextUtils;

import com.cmcm.report.ReportManager;
import com.us.ads.AdIntentHelper;
import com.us.api.CachePolicy;
import com.us.imp.internal.loader.AdDatabase;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.ThreadUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an AdLoader hands its listener: the loaded ads, or the error code (the AdLoadTask codes:
 * 102 no ads, 103 none left after filtering, 104/105 network, 113 bad response, 116 no result...).
 * The static methods are what the ad views do with one ad: ping the tracking collector (shown,
 * clicked, downloaded, installed) and apply a cache policy (ABANDON drops it from the ad cache).
 */
public class AdLoadResult {
    private final List<AdInfo> ads = new ArrayList<>();
    private int errorCode;
    private String errorMessage;

    public AdLoadResult(List<AdInfo> ads) {
        if (ads != null) {
            this.ads.addAll(ads);
        }
    }

    public AdLoadResult(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = "load failed: " + errorCode;
    }

    public List<AdInfo> getAds() { return ads; }
    public List<AdInfo> getAdList() { return ads; }
    public List<AdInfo> getPicks() { return ads; }
    public String getErrorMessage() { return errorMessage; }
    public int getErrorCode() { return errorCode; }

    public void markEmpty() {
        ads.clear();
        errorCode = 102;
        errorMessage = "no ads";
    }

    /** The report form of an ad: its package, title, picture and the placement in the extras. */
    static AdIntentHelper toReport(String posId, AdInfo ad) {
        AdIntentHelper helper = new AdIntentHelper();
        helper.setTitle(ad.getTitle() == null ? "" : ad.getTitle());
        helper.setPackageName(ad.getPkg() == null ? "" : ad.getPkg());
        helper.setImageUrl(ad.getPkgUrl() == null ? "" : ad.getPkgUrl());
        helper.setDescription(ad.getDesc() == null ? "" : ad.getDesc());
        helper.setAdType(ad.getAdType());
        helper.setLink(ad.getDeeplink());
        try {
            JSONObject extra = new JSONObject();
            extra.put("posid", TextUtils.isEmpty(posId) ? ad.getPosid() : posId);
            extra.put("ad_id", ad.getAdId());
            helper.putExtra("extra_parameter", extra.toString());
        } catch (Exception ignored) {
        }
        return helper;
    }

    /** Placement table of the ad cache (AdLoadTask's "placement" or "placement_tab"). */
    private static String table(String posId, AdInfo ad) {
        return TextUtils.isEmpty(ad.getPosid()) ? posId : ad.getPosid();
    }

    /** Applies the policy: ABANDON removes the ad from the cache of its placement. */
    public static void applyPolicy(final String posId, final AdInfo ad, CachePolicy policy) {
        if (ad == null || policy != CachePolicy.ABANDON) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdDatabase.getInstance().deleteAd(table(posId, ad), ad);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static void updateAdPolicy(String posId, AdInfo ad, CachePolicy policy) { applyPolicy(posId, ad, policy); }
    public static void abandonAd(String posId, AdInfo ad, CachePolicy policy) { applyPolicy(posId, ad, policy); }
    public static void markAbandoned(String posId, AdInfo ad, CachePolicy policy) { applyPolicy(posId, ad, policy); }
    public static void abandon(String posId, AdInfo ad, CachePolicy policy) { applyPolicy(posId, ad, policy); }
    public static void report(String posId, AdInfo ad, CachePolicy policy) { applyPolicy(posId, ad, policy); }
    public static void updateCachePolicy(Object posId, AdInfo ad, CachePolicy policy) {
        applyPolicy(posId == null ? null : String.valueOf(posId), ad, policy);
    }

    /** The ad was shown: one impression ping (once per ad), then its cache policy. */
    public static void reportAd(String posId, AdInfo ad, Object policy) {
        if (ad == null) {
            return;
        }
        if (!ad.isShow()) {
            ad.setShow(true);
            ReportManager.getInstance().onReportImpression(toReport(posId, ad));
        }
        if (policy instanceof CachePolicy) {
            applyPolicy(posId, ad, (CachePolicy) policy);
        }
    }

    public static Object reportShow(String posId, AdInfo ad, Object policy) {
        reportAd(posId, ad, policy);
        return null;
    }

    public static void saveResult(Object posId, AdInfo ad, Object policy) {
        reportAd(posId == null ? null : String.valueOf(posId), ad, policy);
    }

    public static void dispatch(String posId, AdInfo ad, Object policy) {
        reportAd(posId, ad, policy);
    }

    /** A user action on the ad: "click" is a click ping, any other tag an event ping with that tag. */
    public static void report(String action, AdInfo ad, String posId, Object extra) {
        if (ad == null) {
            return;
        }
        AdIntentHelper helper = toReport(posId, ad);
        if ("click".equals(action)) {
            ReportManager.getInstance().onReportClick(helper);
        } else {
            ReportManager.getInstance().onReportEvent(helper, 1, action);
        }
    }

    /** A download state of the ad's app: "install_success" is an install ping, others event pings. */
    public static Object reportEvent(String event, AdInfo ad, String title, String pkg) {
        if (ad == null) {
            return null;
        }
        AdIntentHelper helper = toReport(null, ad);
        if (!TextUtils.isEmpty(pkg)) {
            helper.setPackageName(pkg);
        }
        if ("install_success".equals(event)) {
            ReportManager.getInstance().onReportInstall(helper);
        } else {
            ReportManager.getInstance().onReportEvent(helper, 2, event);
        }
        return null;
    }
}
