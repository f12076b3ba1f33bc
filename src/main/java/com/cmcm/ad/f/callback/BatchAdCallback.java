/*
 * Receives NativeAd results of a batch load, with a second form that also passes a count.
 */
package com.cmcm.ad.f.callback;

import com.cmcm.ad.model.NativeAd;

public interface BatchAdCallback {
    void onBatchLoaded(String placeId, int source, int ration, int loadType, NativeAd ad);

    void onBatchLoadedWithCount(String placeId, int source, int ration, int loadType, NativeAd ad, int count);
}
