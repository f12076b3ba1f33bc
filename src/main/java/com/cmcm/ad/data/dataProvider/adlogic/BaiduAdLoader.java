/*
 * Keeps the native ads fetched for one placement in a synchronized in-memory list and hands them
 * out in order. setCodeId has to run first: it builds the plugin fetcher once and installs the
 * listener that fills adList, reports request timing and notifies the base adapter. clear() then
 * either signals that enough cached ads are ready or starts a fetch of requestCount ads. getNext
 * and getPage give ads out by taking them off the list. Every read purges expired ads first, and
 * the listener measures each request from the requestStartTime that clear() sets.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.text.TextUtils;

import com.e.d.AdListener;
import com.e.d.AdStatus;
import com.e.d.NativeAd;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.BaiduAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.network.PluginAdLoader;
import com.cmcm.ad.data.dataProvider.adlogic.util.VastErrorReporter;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdLoader extends BaseAdAdapter {

    private String placementId; // 广告位ID
    private String slotId; // 平台广告位ID

    /**
     * Starts from the constructor value and may be replaced by the remote JSON config. clear()
     * raises it to 1 when it is below 1.
     */
    private int requestCount = 0;
    private int prefetchCount = 0;
    private PluginAdLoader fetcher;
    private List<AdDataInterface> adList;
    /**
     * Stays zero until the first clear() starts a load; both listener callbacks subtract it from
     * the current time.
     */
    private long requestStartTime = 0;

    /**
     * The image size handed to the fetcher before every load.
     */
    private static final int AD_WIDTH = 480;
    private static final int AD_HEIGHT = 253;

    public BaiduAdLoader(String posid, int configRequestCount, int configPrefetchCount) {
        placementId = posid;
        requestCount = configRequestCount;
        prefetchCount = configPrefetchCount;
        adList = new ArrayList<AdDataInterface>();
        // Runs after placementId is assigned, because placementId is the config lookup key.
        refreshRequestCount();
    }

    private void refreshRequestCount() {
        // The string returned for this placement is parsed as JSON config; when it is empty, the
        // constructor's count stays.
        String json = ProviderHolder.getInstance().getProvider().formatKey(placementId);
        if (!TextUtils.isEmpty(json)) {
            JsonAdConfig baiduConfig = new JsonAdConfig(json);
            // Reads "adRequestCnt_baidu" under the placement, with the current count as the
            // fallback.
            requestCount = baiduConfig.getInt(placementId, "adRequestCnt_baidu", requestCount);
        }
    }

    @Override
    public void setCodeId(String codeId) {
        // Only the first call does anything: slotId and the listener's codeId are fixed then, and
        // later calls with other ids are ignored.
        if (fetcher == null) {
            slotId = codeId;
            fetcher = new PluginAdLoader();
            fetcher.init(AdServiceLocator.getSdk().getAppInfo().getContext());
            fetcher.initBaiduAd(codeId, new AdListener() {

                @Override
                public void onStatusChanged(AdStatus adStatus) {
                    // This is the failure path: it reports result 500 with the status code, then
                    // notifies listeners of an error tagged "bd".
                    long adRequestDur = System.currentTimeMillis() - requestStartTime;
                    reportLoadResult((int) adRequestDur, 500, adStatus.getCode());
                    notifyError("bd", adStatus.getCode(), adStatus.getMessage());
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {}

                @Override
                public void onAdsLoaded(List<NativeAd> arg0) {
                    long adRequestDur = System.currentTimeMillis() - requestStartTime;
                    // A null or empty batch is reported as 501, yet notifyLoaded below still runs.
                    if (arg0 != null && !arg0.isEmpty()) {
                        synchronized (adList) {
                            for (NativeAd nativeAd : arg0) {
                                // Skips null entries and titles already cached. With "A" cached, a
                                // batch of "A" and "B" adds only "B".
                                if (nativeAd != null && !containsAdTitle(adList, nativeAd.getTitle())) {
                                    AdDataInterface ad = new BaiduAdBean(placementId, nativeAd, codeId);
                                    ad.setPlatformPriority(size());
                                    ad.setFbpos(codeId);
                                    adList.add(ad);
                                }
                            }
                        }
                        // Reported once per non-empty batch, even when every entry was a
                        // duplicate.
                        reportLoadResult((int) adRequestDur, 1, 0);
                    } else {
                        reportLoadResult((int) adRequestDur, 501, 0);
                    }

                    notifyLoaded("bd");
                }
            });
        }
    }

    @Override
    public void clear() {
        // Despite its name, this keeps the cache; it purges expired ads, then chooses between
        // notifying and loading.
        int added = 0;
        synchronized (adList) {
            removeExpiredAds(adList);
            added = adList.size();
        }
        if (requestCount < 1)
            requestCount = 1; // request at least one ad
        // The comparison is strict. With requestCount 3 and 3 cached ads a new load of 3 starts;
        // only 4 or more cached ads notify at once.
        if (added > requestCount) {
            notifyLoaded("bd");
        } else {
            // Before setCodeId has run there is no fetcher, so nothing loads and no callback
            // follows.
            if (fetcher != null) {
                // Stamped before the request so the listener's duration covers only this load.
                requestStartTime = System.currentTimeMillis();

                fetcher.setBaiduImgWidth(AD_WIDTH);
                fetcher.setBaiduImgHeight(AD_HEIGHT);
                fetcher.setBaiduWithApp(true);
                fetcher.setBaiduWithBigPic(true);

                fetcher.loadBaiduAd(requestCount);
            }
        }
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public List<AdDataInterface> getItems(int positions) {
        return null;
    }

    @Override
    public AdDataInterface getNext() {
        // Hands out the oldest ad and removes it, so each ad is given out once, marked reused and
        // stamped with its cache time.
        synchronized (adList) {
            removeExpiredAds(adList);
            if (!adList.isEmpty()) {
                AdDataInterface ad = adList.remove(0);
                ad.setReUseAd();

                // 设置时间信息
                ad.setCachedTime();
                return ad;
            }
        }
        return null;
    }

    @Override
    public void removeItem(AdDataInterface ad) {
        synchronized (adList) {
            if (adList.contains(ad))
                adList.remove(ad);
        }
    }

    @Override
    public List<AdDataInterface> getPage(int pageSize) {
        // Takes up to pageSize ads from the head, in order. The size check follows the add, so
        // pageSize 0 or below still returns one ad when any are cached.
        ArrayList<AdDataInterface> items = new ArrayList<AdDataInterface>();
        synchronized (adList) {
            removeExpiredAds(adList);

            for (int i = 0, size = adList.size(); i < size; i++) {
                AdDataInterface ad = adList.get(i);
                ad.setReUseAd();

                // 设置缓存时间
                ad.setCachedTime();

                items.add(ad);
                if (items.size() >= pageSize) {
                    break;
                }
            }
            // Removal waits until after the index loop so the list is not changed while it is
            // being walked.
            adList.removeAll(items);
        }
        return items;
    }

    /**
     * Takes no lock itself; every caller here already holds the adList lock. It collects expired
     * ads first and removes them afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    public void removeExpiredAds(List<AdDataInterface> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<AdDataInterface> remove = new ArrayList<AdDataInterface>();
        for (AdDataInterface ad : list) {
            if (ad.isExpired()) {
                VastErrorReporter.logRcmd("baidu ad is unAvailble && removed, title is " + ad.getAdTitle());
                remove.add(ad);
            }
        }
        list.removeAll(remove);
    }

    private boolean containsAdTitle(List<AdDataInterface> list, String adTitle) {
        for (AdDataInterface ad : list) {
            // Expects every cached ad to have a non-null title; a null incoming title never
            // matches.
            if (ad.getAdTitle().equals(adTitle))
                return true;
        }
        return false;
    }

    /**
     * Drops every cached ad whether or not it has expired, unlike clear().
     */
    public void clearAds() {
        synchronized (adList) {
            adList.clear();
        }
    }

    /**
     * 上报请求结果
     */
    private void reportLoadResult(int requestCost, int resultCode, int errorCode) {
        // Reports nothing until both ids are non-empty, and slotId is only set in setCodeId. The
        // byte 3 keeps these rows apart from GdtAdLoader's, which use 4.
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(slotId)) {
            ReportManager.getInstance().getTableReporter().onAdEventDetailed(placementId, slotId, (byte) 3, requestCost, 0, 0, resultCode, errorCode);
        }
    }
}
