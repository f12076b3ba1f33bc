/*
 * Contract for a key-based cache of objects, with the storage format left to implementations such
 * as FileResourceCache.
 */
package com.cmcm.toupai.protocol.cache;

interface ResourceCache {
    Object get(String key);

    boolean clear();

    boolean put(String key, Object value);

    boolean putWithExpiry(String key, Object value, long intervalMillis);

    boolean contains(String key);

    void trimExpired();

    boolean remove(String key);

    byte[] readBytes(String url);
}
