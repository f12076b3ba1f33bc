/*
 * Receives native ad lifecycle events: show, click with a type string, close, load, error and
 * ready, plus a generic execute.
 */
package com.cmcm.ad.render;

import com.cmcm.ad.model.NativeAd;

public interface AdPresenter {
    Object execute(Object ...objects);
    void onShow(NativeAd ad);
    void onClick(NativeAd ad, String type);
    void onClose(NativeAd ad);
    void onLoad(NativeAd ad);
    void onError(NativeAd ad);
    void onReady(NativeAd ad);
}
