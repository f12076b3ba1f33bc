package com.us.imp.internal;

import com.us.imp.internal.loader.MarketResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory copy of the last ad page loaded per "placement_page_tab" key. The database holds the
 * same ads across restarts; AdLoadTask decides when they are stale.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, MarketResponse> responses = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized MarketResponse get(String key) {
        return responses.get(key);
    }

    public synchronized void put(String key, MarketResponse response) {
        if (key != null && response != null) {
            responses.put(key, response);
        }
    }

    public synchronized void remove(String key) {
        responses.remove(key);
    }
}
