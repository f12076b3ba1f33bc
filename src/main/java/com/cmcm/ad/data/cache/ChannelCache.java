/*
 * Hands out one AdRequestSource per position id, building an AdPosLogic on a miss and storing it
 * so later calls with that id get the same object. The map is created lazily and is only touched
 * under a private lock object.
 */
package com.cmcm.ad.data.cache;

import com.cmcm.ad.data.logic.AdPosLogic;
import com.cmcm.ad.data.cache.spi.AdLoaderFactory;
import com.cmcm.ad.data.cache.spi.AdRequestSource;

import java.util.HashMap;

// Keeps one request source per position id
public class ChannelCache implements AdLoaderFactory {
    private HashMap<String, AdRequestSource> entries;
    private final Object lock;

    public ChannelCache() {
        this.entries = null;
        this.lock = new Object();
    }

    @Override
    public AdRequestSource getLoader(String channelId) {
        AdRequestSource cached = getCached(channelId);
        if (cached == null) {
            cached = createFetcher(channelId);
        }
        // This put relies on getCached having run first, because entries stays null until that
        // call creates the map; on a hit it simply stores the same source again under its key.
        synchronized (this.lock) {
            this.entries.put(channelId, cached);
        }
        return cached;
    }

    private AdRequestSource createFetcher(String channelId) {
        AdPosLogic fetchSource = new AdPosLogic();
        fetchSource.setPosId(channelId);
        fetchSource.init();
        return fetchSource;
    }

    private AdRequestSource getCached(String channelId) {
        AdRequestSource adRequestSource;
        synchronized (this.lock) {
            if (this.entries == null) {
                this.entries = new HashMap<>();
            }
            adRequestSource = (AdRequestSource) this.entries.get(channelId);
        }
        return adRequestSource;
    }
}
