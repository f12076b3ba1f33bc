/*
 * Caches native ads for the "cm" type. It asks AdRequester for a batch and receives results
 * through the PicksLoadListener callbacks addAd and addAds. Ads are handed out from a shared list,
 * and access to it is guarded by synchronizing on that list. Every read first prunes expired or
 * null entries, and each ad handed out is marked with setReUseAd and removed from the cache.
 * Results and errors go to loaderCallback, which must be set before loading or receiving ads.
 */
package com.cmcm.ad.data.ad.cache;

import android.content.Context;

import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.ad.core.picks.AdRequester;
import com.cmcm.ad.data.ad.core.picks.PicksLoadHelper;
import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicksNativeLoader extends BaseNativeLoader implements PicksLoadHelper.PicksLoadListener {

    private static final String TAG = "PicksNativeLoader";
    
    private static final int DEFAULT_LOAD_SIZE = 10;
    private List<AdDataInterface> ads = null;
    private long lastLoadTime;

    protected PicksNativeLoader(Context context, String srcPlacementId,
            String juhePlacementId) {
    	super(context, srcPlacementId, "cm");
	    ads = new ArrayList<AdDataInterface>();
	}


    @Override
    public void requestAds(int load_minicount) {
        fetchAds(load_minicount);
    }

    @Override
    public void loadAd() {
        AdLog.debug(TAG, "loadAd");
        // Expired ads are pruned first so the emptiness test below counts only usable ones. When
        // any remain, no request is sent and the callback is told through onAdFailed with the ad
        // type; otherwise DEFAULT_LOAD_SIZE (10) ads are requested.
        synchronized (ads) {
            removeExpiredAds(ads);
        }

        if(!ads.isEmpty()){
            this.loaderCallback.onAdFailed(getAdType());
        } else {
            requestAds(DEFAULT_LOAD_SIZE);
        }
    }


    private void fetchAds(int loadSize) {
        new AdRequester().request(context,this,
                buildRequestParams(loadSize));
        lastLoadTime=System.currentTimeMillis();
    }

    private Map<String,Object> buildRequestParams(int loadSize) {
        Map<String,Object> param=new HashMap<>();
        param.put("placementid",placementId);
        param.put("juhe_posid",placementId);
        param.put("load_size",loadSize);
        return param;
    }
    /**
     * 取出缓存中的第一个广告
     */
    @Override
    public AdDataInterface getNext() {
        AdLog.debug(TAG, "getAd");
        AdDataInterface ad = null;
        synchronized (ads) {
            removeExpiredAds(ads);
            // The loop body ends in break, so at most one ad, the oldest, is taken, and an empty
            // cache returns null.
            while (!ads.isEmpty()) {
                ad = ads.remove(0);
                ad.setReUseAd();
                break;
            }
        }
        return ad;
    }

    @Override
    public List<AdDataInterface> getPage(int limit) {
        return collectAds(false, limit);
    }

    @Override
    public List<AdDataInterface> getItems(int count) {
        return collectAds(true, count);
    }
    private List<AdDataInterface> collectAds(boolean needCheckPriority,int limit) {
        ArrayList<AdDataInterface> result = new ArrayList<AdDataInterface>();
        synchronized(ads) {
            removeExpiredAds(ads);
            int size = ads.size();
            for(int i=0;i<size;i++) {
                AdDataInterface ad = ads.get(i);
                // When priority is required, as in getItems, non-priority ads are skipped and stay
                // cached, while getPage takes ads in order. With limit 2 and ads [p, n, p, p],
                // getItems returns the first and third ads and getPage returns the first two.
                if (needCheckPriority&&!ad.isPriority()) {
                    continue;
                }
                ad.setReUseAd();
                result.add(ad);
                if(result.size() >= limit){
                    break;
                }
            }
            // Taken ads are removed only after the loop, so indexes stay valid while iterating.
            ads.removeAll(result);
        }
        return result;
    }

    @Override
    public void addAd(AdDataInterface adData) {
        synchronized (ads) {
            ads.add(adData);
        }
        loaderCallback.onAdFailed(getAdType());
    }

    @Override
    public void onLoadError(int errorCode, String errorMsg) {
        loaderCallback.onAdError(getAdType(), errorCode, errorMsg);
    }

    @Override
    public void onAdShown(AdDataInterface ad) {
        loaderCallback.onAdReceived(ad);
    }

    @Override
    public void addAds(List<AdDataInterface> adDatas) {
        synchronized (ads) {
            ads.addAll(adDatas);
        }
        loaderCallback.onAdFailed(getAdType());
    }

    @Override
    public boolean hasMore() {
        synchronized (ads) {
            // This is true only when the cache is non-empty and its first ad is a priority ad; a
            // priority ad further back does not count.
            return !ads.isEmpty()&&ads.get(0).isPriority();
        }
    }
}
