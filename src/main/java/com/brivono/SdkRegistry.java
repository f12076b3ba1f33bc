/*
 * Keeps one process-wide registry that lazily creates and caches a Service2 and a LoadState for
 * each app id, and hands out a single-worker executor. Each cache is keyed by app id alone and
 * guarded by locking its own map, so requests with the same app id but different product ids share
 * one entry. Creation failures are swallowed rather than thrown, so callers must cope with null or
 * stale results.
 */
package com.brivono;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkRegistry {

    private static final SdkRegistry INSTANCE = new SdkRegistry();

    private final Map<String, Service2> services   = new HashMap<>();
    private final Map<String, LoadState> loadStates = new HashMap<>();

    private ExecutorService executor              = null;

    private SdkRegistry() {}

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A request qualifies only when it is non-null and both its product id and app id are
     * non-empty; any other request makes both lookups return null.
     */
    private static boolean isValidRequest(ModuleInfo request) {
        return null != request
                && !TextUtils.isEmpty(request.getProductId())
                && !TextUtils.isEmpty(request.getAppId());
    }

    /**
     * Returns the cached LoadState for the app id, creating and storing a fresh one with both
     * flags false on first use.
     */
    final LoadState getLoadState(ModuleInfo request) {
        LoadState loadState;
        synchronized (this.loadStates) {
            if (!isValidRequest(request))
                loadState = null;
            else {
                String appId = request.getAppId();
                loadState = this.loadStates.get(appId);
                try {
                    if (null == loadState) {
                        loadState = new LoadState();
                        this.loadStates.put(appId, loadState);
                    }
                } catch (Throwable e) {}
            }
        }
        return loadState;
    }

    /**
     * If the ServiceImpl constructor throws, nothing is cached and null is returned; if only the
     * stats call throws, the new service is already cached and is still returned.
     */
    final Service2 getOrCreateService(Context context, ModuleInfo request) throws Exception {
        if (!isValidRequest(request) || null == context) return null;
        String appId = request.getAppId();
        synchronized (this.services) {
            Service2 utils = this.services.get(appId);
            try {
                if (null == utils) {
                    utils = new ServiceImpl(context.getApplicationContext(), request);
                    this.services.put(appId, utils);
                    StatsRecorder.record(context, request);
                }
            } catch (Throwable e) {}
            return utils;
        }
    }

    /**
     * Single worker, zero keep-alive and a queue of 128: with one task running and 128 queued, the
     * next submission is refused by the default rejection policy. A shut-down executor is replaced
     * on the next call, but if building the replacement throws, the old one is returned.
     */
    final synchronized ExecutorService getExecutor() {
        try {
            if (null == this.executor || this.executor.isShutdown())
                this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(128), threadFactory);
        }catch (Throwable e) {}
        return this.executor;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "amapD#" + this.counter.getAndIncrement());
        }
    };

    /**
     * The flags are volatile so any thread reading them sees the latest write without taking a
     * lock.
     */
    final class LoadState {
        volatile boolean loaded = false;
        volatile boolean failed = false;
    }

}
