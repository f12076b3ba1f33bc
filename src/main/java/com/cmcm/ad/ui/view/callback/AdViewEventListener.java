/*
 * Declares callbacks for an ad view's show, error, data-ready, click and close events.
 */
package com.cmcm.ad.ui.view.callback;

import com.cmcm.ad.model.NativeAd;

/**
 * <pre>
 *     desc   : 广告view内部事件的监听
 * </pre>
 */

public interface AdViewEventListener {

    void onAdShow();
    void onAdError(int errorCode);
    void onAdDataReady(NativeAd ad);

    void onAdClick();

    void onAdClose();
}
