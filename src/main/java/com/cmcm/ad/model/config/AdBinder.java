/*
 * Binds an AdConfig to an AdHost and reports completion through Callback.onBound.
 */
package com.cmcm.ad.model.config;

public interface AdBinder {
    void bind(AdConfig args, AdHost host, Callback c);

    interface Callback {
        void onBound();
    }
}
