/*
 * Front object for one ad position: it checks its inputs, builds a NativeAdRequestor for the
 * position id, and forwards loading, retrieval and configuration calls to it. A listener set here
 * reaches the requestor only at load time, so setAdListener should come before loadAd or
 * preloadAd.
 */
package com.cmcm.ad.data.ad.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.data.listener.AdListListener;
import com.cmcm.ad.data.core2.AdListener;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.HashMap;
import java.util.List;

public class NativeAdManager {
    NativeAdRequestor adRequestor = null;
    private Context context;
    public AdListener adListener;
    private int requestCount;

    public NativeAdManager(Context context, String posid) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else {
            // An Activity context is swapped for its application context so the requestor built
            // below does not keep the Activity alive.
            if (context instanceof Activity) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }

            // This is checked after the context, so a null context is reported first; an empty
            // string is rejected just like null.
            if (TextUtils.isEmpty(posid)) {
                throw new IllegalArgumentException("posid can't be null");
            }

            this.adRequestor = new NativeAdRequestor(this.context, posid);

        }
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setAdCallback(AdListListener.ListCallback callback) {
        if (this.adRequestor != null) {
            this.adRequestor.setListener(callback);
        }

    }


    public void loadAd() {
        this.doLoad(true);
    }

    public void preloadAd() {
        this.doLoad(false);
    }

    protected void doLoad(boolean loadNow) {
        // Only a non-null listener is pushed, so a listener given to the requestor earlier is kept
        // when none is set here.
        if (adListener != null) {
            adRequestor.setAdListener(adListener);
        }

        // The flag is set on the requestor before loadAd runs, which happens for both loadAd
        // (true) and preloadAd (false).
        this.adRequestor.doLoad(loadNow);
        this.adRequestor.loadAd();
    }

    public AdDataInterface getAd() {
        return this.adRequestor != null ? this.adRequestor.getNext() : null;
    }

    public List<AdDataInterface> getAds(int limit) {
        return this.adRequestor != null ? this.adRequestor.getPage(limit) : null;
    }


    public String getAdType() {
        return this.adRequestor != null ? this.adRequestor.getLoadedAdType() : null;
    }

    public void addAdSource(String key, BaseAdAdapter source) {
        if (this.adRequestor != null) {
            this.adRequestor.addAdSource(key, source);
        }

    }

    public void setAdSources(HashMap<String, BaseAdAdapter> sources) {
        if (this.adRequestor != null) {
            this.adRequestor.setAdSources(sources);
        }

    }

    /**
     * There is no null check here because the constructor either throws or assigns adRequestor, so
     * it is set on any constructed manager.
     */
    public void setAutoRefresh(boolean enable) {
        this.adRequestor.setAutoRefresh(enable);
    }

    public void setRefreshInterval(int interval) {
        this.adRequestor.setRefreshInterval(interval);
    }

    public void setBlockList(List<String> list){
        if (list != null){
            this.adRequestor.setBlockList(list);
        }
    }

}
