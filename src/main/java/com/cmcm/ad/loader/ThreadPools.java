/*
 * Holds two process-wide executors, an unbounded cached pool and a pool of three fixed threads.
 * Both are created when the class loads, and this class never shuts them down.
 */
package com.cmcm.ad.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    /**
     * Once three tasks are running, further tasks wait in the pool's queue until a thread frees
     * up.
     */
    private static ExecutorService fixedPool = Executors.newFixedThreadPool(3);

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    public static ExecutorService getFixedPool() {
        return fixedPool;
    }

}
