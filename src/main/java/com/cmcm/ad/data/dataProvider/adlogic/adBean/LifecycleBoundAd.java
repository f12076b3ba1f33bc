package com.cmcm.ad.data.dataProvider.adlogic.adBean;

/**
 * Marks an ad that follows the host view's lifecycle itself (it registers its own views), so the
 * generic ad view leaves its clicks alone.
 */
public interface LifecycleBoundAd {
}
