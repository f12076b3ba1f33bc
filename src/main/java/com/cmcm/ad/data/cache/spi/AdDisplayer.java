/*
 * Declares showing one ad and reporting the outcome through DisplayCallback, as either onShowed or
 * onShowFailed with an error code.
 */
package com.cmcm.ad.data.cache.spi;

import com.cmcm.ad.data.cache2.AdDataInterface;

public interface AdDisplayer {
    interface DisplayCallback {

        void onShowed(byte adResourceType, AdDataInterface ad);

        void onShowFailed(byte adResourceType, AdDataInterface ad, int errorCode);
    }

    void show(byte adResourceType, AdDataInterface ad, DisplayCallback callback, boolean isForceCheck);


}
