package com.cmcm.ad.callback3;

/**
 * @Title: AdLoaderProvider.java
 * @Description: 加载节点提供者接口
 */
public interface AdLoaderProvider {
    /**
     * Returns the loader that callers then set up with initLoader and run with loadAd.
     */
    AdLoader getLoader();
}
