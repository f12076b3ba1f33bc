/*
 * Shared base for native ad loaders: it holds the context, placement id, ad type, and the callback
 * and listener that subclasses report to. It also gives default AdListListener behaviour that
 * subclasses override. Subclasses supply requestAds and call removeExpiredAds to prune their own
 * cache before handing ads out.
 */
package com.cmcm.ad.data.ad.cache;

import android.content.Context;

import com.cmcm.ad.data.listener.AdListListener;
import com.e.d.AdListener;
import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.Iterator;
import java.util.List;

/**
 * 本地原生广告加载基类
 *
 */
public abstract class BaseNativeLoader implements AdListListener{
    public static final int LOAD_MODE_SINGLE = 1;
    public static final int LOAD_MODE_LIST = 2;
    public static final int LOAD_MODE_BATCH = 3;

    protected AdLoadCallback loaderCallback;
    protected AdListener adListener;
    protected Context context;
    protected String adType;
    public String placementId = null;
    /**
     * Set only through setLimit and returned by size, so size reports the configured batch limit
     * rather than how many ads are cached.
     */
    protected int loadCount = 0;

    protected BaseNativeLoader(Context context, String placementId, String adType) {
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public String getAdType() {
        return adType;
    }

    public void setLoaderCallback(AdLoadCallback callback) {
        loaderCallback = callback;
    }

    public abstract void requestAds(int load_minicount);

    /**
     * 移除过期的广告
     */
    protected void removeExpiredAds(List<AdDataInterface> target) {
        if (target == null || target.size() == 0) {
            return;
        }
        // Removal goes through the iterator so the list can shrink while it is being walked. Null
        // entries are dropped along with expired ones, so [a, null, b(expired)] becomes [a].
        Iterator<AdDataInterface> iter = target.iterator();
        while (iter.hasNext()) {
            AdDataInterface ad = iter.next();
            if (ad == null || ad.isExpired()) {
                iter.remove();
            }
        }
    }

    public AdListener getAdListener(){
        return adListener;
    }


    @Override
    public void setListener(ListCallback listener) {

    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public List<AdDataInterface> getItems(int count) {
        return null;
    }

    @Override
    public void removeItem(int position) {

    }

    @Override
    public void setLimit(int batchSize) {
        loadCount = batchSize;
    }

    @Override
    public int size() {
        return this.loadCount;
    }
}
