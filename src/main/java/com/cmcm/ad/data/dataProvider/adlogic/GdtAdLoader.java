/*
 * Caches native ads for one placement in a synchronized list, filled by a plugin fetcher whose
 * listener is installed in setCodeId. The code id must be two parts joined by "_". The first part
 * and the second part go to fetcher init, and the second part is also stored on each ad. clear()
 * notifies listeners as soon as any unexpired ad is cached, and otherwise asks the fetcher for
 * requestCount more. getNext and getPage remove the ads they return. Load outcomes are reported
 * with platform byte 4 and result codes 600, 601 or 1, timed from loadStartTime.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.e.d.AdListener;
import com.e.d.AdStatus;
import com.e.d.NativeAd;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.GdtAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.network.PluginAdLoader;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.ad.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GdtAdLoader extends BaseAdAdapter {

    private String placementId; // 广告位ID
    private String slotId; // 平台广告位ID

    /**
     * Set by the constructor and possibly overridden from remote config; unlike the other loaders,
     * it is passed to the fetcher without clamping.
     */
    private int requestCount = 0;
    private int prefetchCount = 0;
    /**
     * Set in clear() right before each load; both callbacks measure the request duration from it.
     */
    private long loadStartTime;
    private PluginAdLoader fetcher;
    private List<AdDataInterface> adList;
    private static final String TAG = "GdtNativeAdLoader";

    public GdtAdLoader(String posid, int configRequestCount, int configPrefetchCount) {
        placementId = posid;
        requestCount = configRequestCount;
        prefetchCount = configPrefetchCount;
        adList = new ArrayList<AdDataInterface>();
        refreshRequestCount();
    }

    private void refreshRequestCount() {
        String json = ProviderHolder.getInstance().getProvider().formatKey(placementId);
        if (!TextUtils.isEmpty(json)) {
            JsonAdConfig gdtConfig = new JsonAdConfig(json);
            requestCount = gdtConfig.getInt(placementId, "adRequestCnt_gdt", requestCount);
        }
    }

    @Override
    public void setCodeId(String codeId) {
        if (fetcher == null) {
            Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
            slotId = codeId;
            fetcher = new PluginAdLoader();
            fetcher.init(context);
            final String[] fbs;
            // For "111_222", fbs becomes {"111", "222"}. For "a_b_c" there are three parts, so the
            // fetcher is created but never given a listener. Because fetcher is then non-null,
            // later calls skip all of this.
            final boolean need = codeId.contains("_");
            if (need) {
                fbs = codeId.split("_");
            } else {
                fbs = null;
            }

            // need is tested first, so the null fbs is never read.
            if (need && fbs.length == 2) {
                fetcher.initGdtAd(fbs[0], fbs[1],
                        new AdListener() {

                            @Override
                            public void onStatusChanged(AdStatus adStatus) {
                                // Here listeners are notified before the 600 report is sent, which
                                // is the reverse of the order in the success path.
                                notifyError("gdt", adStatus.getCode(), adStatus.getMessage());
                                AdLogger.error("gdt_loader", "data  load fail :" + adStatus.getMessage());
                                long adRequestDur = System.currentTimeMillis() - loadStartTime;
                                reportLoadResult((int) adRequestDur, 600, adStatus.getCode());
                            }

                            @Override
                            public void onAdLoaded(NativeAd nativeAd) {}

                            @Override
                            public void onAdsLoaded(List<NativeAd> arg0) {
                                long adRequestDur = System.currentTimeMillis() - loadStartTime;
                                if (arg0 != null && !arg0.isEmpty()) {
                                    synchronized (adList) {
                                        for (NativeAd nativeAd : arg0) {
                                            // Same duplicate check as the other loaders: null
                                            // entries and already cached titles are skipped.
                                            if (nativeAd != null && !containsAdTitle(adList, nativeAd.getTitle())) {
                                                AdDataInterface ad = new GdtAdBean(nativeAd, placementId, codeId);
                                                ad.setPlatformPriority(size());

                                                // The ad gets only the second segment as its fbpos,
                                                // while the bean itself receives the whole codeId.
                                                ad.setFbpos(fbs[1]);
                                                adList.add(ad);
                                            }
                                        }
                                    }
                                    reportLoadResult((int) adRequestDur, 1, 0);
                                } else {
                                    // An empty or null batch is reported as 601, but notifyLoaded
                                    // below still fires.
                                    reportLoadResult((int) adRequestDur, 601, 0);
                                }
                                notifyLoaded("gdt");
                            }
                        });
                fetcher.setGdtBrowserType(3);
                // The multi-process flag is set only outside the main process and only after a
                // successful two-part init.
                if (!ProcessUtils.isMainProcess()) {
                    fetcher.setGdtMultiProcess(true);
                }
            }
        }
    }

    private boolean containsAdTitle(List<AdDataInterface> list, String adTitle) {
        for (AdDataInterface ad : list) {
            if (ad.getAdTitle().equals(adTitle))
                return true;
        }
        return false;
    }

    @Override
    public void clear() {
        int addedAdNum = 0;
        synchronized (adList) {
            removeExpiredAds(adList);
            addedAdNum = adList.size();
        }
        // A single cached ad is enough to skip the network; requestCount plays no part in this
        // decision.
        if (addedAdNum > 0) {
            notifyLoaded("gdt");
        } else {
            // No load starts when setCodeId has not run or the code id failed the two-part check.
            if (fetcher != null) {
                loadStartTime = System.currentTimeMillis();
                fetcher.loadGdtAd(requestCount);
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
        // Returns the oldest unexpired ad and takes it out of the cache, or null when the cache is
        // empty.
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
            if (adList.contains(ad)) {
                adList.remove(ad);
            }
        }
    }

    /**
     * Remove ads which is expired
     */
    public void removeExpiredAds(List<AdDataInterface> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Removes through the iterator, which changes the list in place without a second list;
        // unlike the Baidu path, it logs nothing.
        Iterator<AdDataInterface> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdDataInterface ad = iterator.next();
            if (ad.isExpired()) {
                // remove it.
                iterator.remove();
            }
        }
    }

    @Override
    public List<AdDataInterface> getPage(int pageSize) {
        // Takes up to pageSize ads from the head, and at least one when any are cached, because
        // the size check follows the add.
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
            adList.removeAll(items);
        }
        return items;
    }

    /**
     * Empties the cache completely; clear() never does this.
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
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(slotId)) {
            // Reports only after setCodeId has set slotId and placementId is non-empty.
            ReportManager.getInstance().getTableReporter().onAdEventDetailed(placementId, slotId, (byte) 4, requestCost, 0, 0, resultCode, errorCode);
        }
    }
}
