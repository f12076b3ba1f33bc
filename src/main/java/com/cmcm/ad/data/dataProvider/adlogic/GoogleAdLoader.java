/*
 * Fetches ad views through an AdCallback for the ad unit id given to setCodeId, wraps each one as
 * an AdmobAdBean and caches it in a synchronized list. clear() purges expired ads and calls
 * loadAds while the cache holds no more than requestCount ads. A load needs both a non-empty unit
 * id and a non-null provider; otherwise it reports error -1 at once. Every notification is tagged
 * with posId rather than a fixed platform tag. getNext and getPage take ads off the list as they
 * return them.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.callback2.AdCallback;
import com.cmcm.ad.callback2.AdItemView;
import com.cmcm.ad.callback2.AdResultCallback;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.AdmobAdBean;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdLoader extends BaseAdAdapter {

    private String adUnitId;
    private AdCallback provider;
    private int requestCount = 0;
    private int prefetchCount = 0;
    private List<AdDataInterface> adList;
    private static final int PRELOAD_COUNT = 1;
    private String placementId;
    private Context context;
    private String posId;

    private static final String TAG = "GoogleNativeAdLoader";
    private long loadStartTime;

    public GoogleAdLoader(String placementId, Context context, int configRequestCount, int configPrefetchCount, String posid) {
        this.placementId = placementId;
        requestCount = configRequestCount;
        prefetchCount = configPrefetchCount;
        this.context = context;
        this.posId = posid;
        adList = new ArrayList<AdDataInterface>();
        initProvider();
    }

    /**
     * Does something only when provider is set; it asks for PRELOAD_COUNT ads to be shown for this
     * context.
     */
    private void initProvider() {
        if (provider != null) {
            provider.onAdShow(context, PRELOAD_COUNT);
        }
    }

    @Override
    public void setCodeId(String codeId) {
        adUnitId = codeId;
    }

    @Override
    public void clear() {
        int addedAdNum = 0;
        synchronized (adList) {
            removeExpiredAds(adList);
            addedAdNum = adList.size();
        }
        if (requestCount < 1)
            requestCount = 1; // request at least one ad

        // With requestCount 2, a cache of 2 ads triggers a load, while 3 ads skip loading without
        // notifying anyone, unlike the other loaders.
        if (addedAdNum <= requestCount) {
            loadAds();
        }
    }

    private void loadAds() {
        if (!TextUtils.isEmpty(adUnitId) && provider != null) {
            provider.onAdResult(new AdResultCallback() {
                @Override
                public void onLoaded(List<AdItemView> adList) {
                    if (adList != null && adList.size() != 0) {
                        synchronized (GoogleAdLoader.this.adList) {
                            for (AdItemView adData : adList) {
                                AdmobAdBean ad = new AdmobAdBean(GoogleAdLoader.this.adUnitId, placementId, adData, posId);
                                GoogleAdLoader.this.adList.add(ad);
                            }
                        }
                        notifyLoaded(posId);
                    } else {
                        // An empty or null result counts as an error with code -1 and an empty
                        // message.
                        notifyError(posId, -1, "");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    notifyError(posId, code, msg);
                }
            }, adUnitId);
        } else {
            // A missing unit id or provider fails at once, with no request made.
            notifyError(posId, -1, "");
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
        // Takes the oldest unexpired ad off the list, marks it reused and stamps its cache time;
        // returns null when none remain.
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
    public List<AdDataInterface> getPage(int pageSize) {
        // Returns up to pageSize head ads, and at least one when any are cached, removing them
        // from the cache afterwards.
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
     * Remove ads which is expired
     */
    public void removeExpiredAds(List<AdDataInterface> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<AdDataInterface> remove = new ArrayList<AdDataInterface>();
        for (AdDataInterface ad : list) {
            if (ad.isExpired()) {
                remove.add(ad);
            }
        }
        list.removeAll(remove);

    }
}
