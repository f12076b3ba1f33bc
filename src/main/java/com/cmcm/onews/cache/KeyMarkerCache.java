package com.cmcm.onews.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content ids already reported as exposed in this process, so a card is counted once. Keeps the
 * most recent MAX ids.
 */
public class KeyMarkerCache {
    private static final int MAX = 1000;

    private static final Map<String, Boolean> MARKED = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX;
        }
    };

    public static synchronized boolean isMarked(String key) {
        return key != null && MARKED.containsKey(key);
    }

    public static synchronized void mark(String key) {
        if (key != null) {
            MARKED.put(key, Boolean.TRUE);
        }
    }
}
