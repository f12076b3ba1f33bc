/*
 * Process-wide holder for a replaceable AdUrlCodec, created lazily with double-checked locking.
 */
package com.cmcm.ad.delegate;

import com.cmcm.ad.e.a.url.AdUrlCodec;

public class DelegateHolder {

    private static volatile DelegateHolder instance = null;

    public static DelegateHolder getInstance() {
        if (instance == null) {
            synchronized (DelegateHolder.class) {
                if (instance == null) {
                    instance = new DelegateHolder();
                }
            }
        }
        return instance;
    }

    private AdUrlCodec delegate = null;

    private DelegateHolder() {
    }

    public AdUrlCodec getDelegate() {
        // Until a delegate is set, each call builds a new NoOpDelegate; setting null restores that
        // fallback.
        return delegate == null ? new NoOpDelegate() : delegate;
    }

    public void setDelegate(AdUrlCodec delegate) {
        this.delegate = delegate;
    }
}
