/*
 * Loads native ads through the ByteDance ad SDK for one placement and keeps them in a local cache
 * that the waterfall drains. clear sends a network request only when the unexpired cache holds
 * fewer than adCount ads. It then converts and filters the response, de-duplicates it into
 * cachedAds, and reports the outcome through notifyLoaded or notifyError plus a timing report.
 * getNext and getPage hand out cached ads oldest first and mark them reused. Every access to
 * cachedAds is synchronized on the list itself, since the SDK callback also adds to it.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.z;
import com.cmcm.ad.AdSdkInitializer;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.TtAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.TtFeedAdBean;
import com.cmcm.ad.callback3.NativeAdInfo;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.report.ReportManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TtAdLoader extends BaseAdAdapter {
    private static final String TAG = "TT_AD";
    /**
     * Shared by all instances and set by setCodeId. clear needs it whenever a request is sent, so
     * setCodeId with a non-empty id must come first.
     */
    private static TTAdManager ttNativeAdLoader;
    private AdSlot adSlot;
    private String codeId;
    private Context context;
    private String posId;
    private long requestStartTime = 0;
    private int loadDuration = 0;
    /**
     * Target cache size and the number of ads asked for per request; it starts as the
     * constructor's lastCount and may be replaced by placement config.
     */
    private int adCount = 0;

    private static final int ERROR_UNKNOWN = 10000;
    /**
     * Passed to the failure path when the response filters down to no ads.
     */
    private static final int ERROR_ADS_EMPTY = 10001;
    private List<AdDataInterface> cachedAds;

    /**
     * readRequestCount runs after adCount is assigned so that lastCount serves as its fallback.
     */
    public TtAdLoader(String posId, Context context, int lastCount, int timeout) {
        this.context = context;
        this.posId = posId;
        cachedAds = new ArrayList<>(15);
        this.adCount = lastCount;
        readRequestCount();
    }


    @Override
    public void setCodeId(String codeId) {
        // An empty id is ignored, leaving both the code id and the shared SDK handle as they were.
        if (!TextUtils.isEmpty(codeId)) {
            this.codeId = codeId;
            ttNativeAdLoader = AdSdkInitializer.getAdSdk();
        }
    }

    private void readRequestCount() {
        String tmp = ProviderHolder.getInstance().getProvider().formatKey(posId);
        if (!TextUtils.isEmpty(tmp)) {
            JsonAdConfig jsonAdConfig = new JsonAdConfig(tmp);
            // Key adRequestCnt_tt overrides the count; when it is absent, the current adCount is
            // kept.
            adCount = jsonAdConfig.getInt(posId, "adRequestCnt_tt", adCount);
        }
    }


    @Override
    public void clear() {
        int size;
        // Expired ads are pruned and the size is read under the lock, but the decision below uses
        // that snapshot outside it.
        synchronized (cachedAds) {
            removeExpired(cachedAds);
            size = cachedAds.size();
        }

        // Example: with adCount 3, three fresh cached ads report loaded at once without any
        // request, while two cached ads trigger a request for 3 more.
        if (size >= adCount) {
            notifyLoaded("tt");
        } else {
            requestStartTime = System.currentTimeMillis();
            // The slot is built once, with the code id and adCount current at the first request,
            // and reused afterwards, so later changes to either do not reach it.
            if (adSlot == null) {
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(690, 388)
                        .setAdCount(adCount)
                        .build();
            }
            ttNativeAdLoader.createAdNative(context).do__3(adSlot, new TTAdNative.c_2() {

                // Failure path: notifies the waterfall, then reports result 700 with the SDK's
                // error code and the time elapsed since requestStartTime.
                @Override
                public void do__2(int errorCode, String msg) {
                    notifyError("tt", errorCode, msg);
                    loadDuration = (int) (System.currentTimeMillis() - requestStartTime);
                    reportLoad(loadDuration, 700, errorCode);
                }

                @Override
                public void do__3(List<z> list) {
                    List<NativeAdInfo> beans = convertAds(list);
                    // When every returned ad is filtered out, control goes to the failure path
                    // with ERROR_ADS_EMPTY, so it is reported as result 700 with code 10001.
                    if (beans.size() > 0) {
                        loadDuration = (int) (System.currentTimeMillis() - requestStartTime);
                        if (beans != null && beans.size() > 0) {
                            synchronized (cachedAds) {
                                for (NativeAdInfo bean : beans) {
                                    if (null != bean) {
                                        // An ad is skipped when its icon URL equals the title of
                                        // an already cached ad; null entries are skipped too.
                                        if (!containsTitle(cachedAds, bean.getIconUrl())) {
                                            AdDataInterface adData = new TtAdBean(posId, codeId, bean);
                                            adData.setFbpos(codeId);
                                            // Each new ad is tagged with the code id and a
                                            // platform priority taken from this adapter's size().
                                            adData.setPlatformPriority(size());
                                            cachedAds.add(adData);
                                        }
                                    }
                                }
                                // notifyLoaded fires while the lock is held, even when every ad
                                // was a duplicate, and result 1 is reported afterwards.
                                notifyLoaded("tt");
                            }
                            reportLoad(loadDuration, 1, 0);
                        } else {
                            notifyError("tt", 701, "beans is null or empty");
                            reportLoad(loadDuration, 701, 0);
                        }
                    } else {
                        do__2(ERROR_ADS_EMPTY, "ads is empty");
                    }
                }
            });
        }
    }

    @Override
    public AdDataInterface getNext() {
        AdDataInterface bean = null;
        synchronized (cachedAds) {
            removeExpired(cachedAds);
            if (!cachedAds.isEmpty()) {
                bean = cachedAds.remove(0);
                bean.setReUseAd();
                bean.setCachedTime();
            }
            return bean;
        }
    }


    @Override
    public boolean hasMore() {
        // Always false: this adapter never signals further pages.
        return false;
    }

    @Override
    public List<AdDataInterface> getPage(int size) {
        List<AdDataInterface> list = new ArrayList<>();
        int i = 0;
        synchronized (cachedAds) {
            removeExpired(cachedAds);
            int count = cachedAds.size();
            while (i < count) {
                AdDataInterface t = cachedAds.get(i);
                t.setReUseAd();
                t.setCachedTime();
                list.add(t);
                if (list.size() >= size) {
                    break;
                }
                i++;
            }
            // removeAll removes every cached element equal to a returned one.
            cachedAds.removeAll(list);
            return list;
        }
    }

    @Override
    public List<AdDataInterface> getItems(int offset) {
        // Always null; ads from this adapter come out through getNext and getPage.
        return null;
    }

    public void clearCache() {
        synchronized (cachedAds) {
            cachedAds.clear();
        }
    }

    /**
     * An empty or null icon never matches, so such ads are never treated as duplicates.
     */
    private boolean containsTitle(List<AdDataInterface> list, String icon) {
        boolean result = false;
        for (AdDataInterface t : list) {
            if (!TextUtils.isEmpty(icon) && icon.equals(t.getAdTitle())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void removeExpired(List<AdDataInterface> list) {
        if (list == null || list.size() == 0)
            return;
        // Removing through the iterator avoids a ConcurrentModificationException while scanning.
        Iterator<AdDataInterface> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdDataInterface bean = iterator.next();
            if (bean.isExpired()) {
                iterator.remove();
            }
        }
    }

    private void reportLoad(int duration, int result, int errorCode) {
        // Reports only when both ids are non-empty; the event is sent with type 5 and the given
        // duration, result and error code.
        if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(posId)) {
            ReportManager.getInstance().getTableReporter().onAdEventDetailed(posId, codeId,
                    (byte) 5, duration, 0,
                    0, result, errorCode);
        }
    }

    private List<NativeAdInfo> convertAds(List<z> ads) {
        List<NativeAdInfo> list = null;
        // A null SDK list yields an empty list, which clear treats as an empty response.
        if (ads == null) {
            list = new ArrayList<>(1);
        } else {
            list = new ArrayList<>(ads.size());
            //第一次转换
            for (z bean : ads) {
                NativeAdInfo ttBgAdObject = new TtFeedAdBean(bean);
                list.add(ttBgAdObject);
            }
            //数据过滤
            Iterator<NativeAdInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                NativeAdInfo bean = iterator.next();
                // An ad is dropped when it is null, has an empty action text, or has a rating or
                // ad source equal to -1314.
                if (isEmptyAdTitle(bean)
                        || isInvalidTryType(bean)
                        || isInvalidByteType(bean)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    private boolean isInvalidByteType(NativeAdInfo bean) {
        return bean == null || bean.getAdSource() == -1314;
    }

    private boolean isInvalidTryType(NativeAdInfo bean) {
        return bean == null || bean.getRating() == -1314;
    }

    private boolean isEmptyAdTitle(NativeAdInfo bean) {
        return bean == null || TextUtils.isEmpty(bean.getAdAction());
    }
}
