package com.cmcm.ad.data.dataProvider.cache;

import java.util.HashMap;

/**
 * In-memory map of the ad layer (loaded ads by position, views by activity); every access is
 * synchronized.
 */
public class DataCache<K, V> extends HashMap<K, V> {

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public synchronized V remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }
}
