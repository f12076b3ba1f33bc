/*
 * Makes every loader asynchronous: the final loadAd hands doLoad to a fixed thread pool and
 * returns at once. Subclass work and every listener callback therefore run on a pool thread, not
 * the caller's thread.
 */
package com.cmcm.ad.fullscreen.impl2;

import com.cmcm.ad.loader.ThreadPools;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.api.FullScreenLoader;

public abstract class AbstractFullScreenLoader implements FullScreenLoader {

    @Override
    public final void loadAd(final boolean isPreload, final int screenOrientation,
                             final FullScreenLoadListener listener) {
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                doLoad(isPreload, screenOrientation, listener);
            }
        });
    }


    protected abstract void doLoad(boolean isPreload, int screenOrientation, FullScreenLoadListener listener);
}
