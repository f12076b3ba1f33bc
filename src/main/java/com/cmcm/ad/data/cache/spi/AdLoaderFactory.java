/*
 * Maps a type string to the AdRequestSource that serves it.
 */
package com.cmcm.ad.data.cache.spi;

public interface AdLoaderFactory {
    AdRequestSource getLoader(String type);
}
