/*
 * Hands out one fixed pool of eight worker threads, created on the first getThreadPool call and
 * returned on every later call.
 */
package com.cmcm.cn.loginsdk.login2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    
    private static ExecutorService executor = null;

    private static final int POOL_SIZE = 8;

    public static ExecutorService getThreadPool() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return executor;
    }
}
