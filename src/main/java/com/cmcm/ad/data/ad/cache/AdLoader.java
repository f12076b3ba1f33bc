/*
 * Thin wrapper that passes its context, unit id, listener and result limit to a VastFetcher, and
 * reads the fetcher's cached ads back. All loading and listener callbacks happen inside that
 * fetcher.
 */
package com.cmcm.ad.data.ad.cache;

import android.content.Context;

import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.List;

public class AdLoader {
    private VastFetcher loader;

    public interface LoadListener{
        void onStart();

        void onAdLoaded(AdDataInterface ad);

        void onFinished();

        void onError(int errorCode);
    }

    public AdLoader(Context context, String unitId, final LoadListener listener) {
        loader = new VastFetcher(context, unitId);
        loader.setListener(listener);
    }

    public void setLimit(int numResults){
        loader.setLimit(numResults);
    }

    public List<AdDataInterface> getCachedAds(){
        return loader.getCachedAds();
    }


}
