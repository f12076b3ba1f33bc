/*
 * Receives notice when an ad is shown and when it is clicked.
 */
package com.cmcm.ad.data.cache.spi;

public interface AdEventListener {
    void onShown();

    void onClicked();
}
