package com.cmcm.ad.loader.reward.impl;

import com.cmcm.ad.loader.ThreadPools;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardLoader;

/**
 * Convenience base class implement for loader.
 */
public abstract class BaseRewardLoader implements RewardLoader {

    /**
     * Final, so every subclass load goes through the pool. The method returns at once, and doLoad
     * and its listener calls run later on a pool thread.
     */
    @Override
    public final void loadAd(final boolean isPreload, final int orientation, final RewardLoadListener listener) {
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                doLoad(isPreload, orientation, listener);
            }
        });
    }

    /**
     * Real do request, run on a pool thread.
     *
     * @param isPreload whether this is a preload
     * @param listener listener target.
     */
    protected abstract void doLoad(boolean isPreload, int orientation, RewardLoadListener listener);
}
