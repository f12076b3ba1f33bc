/*
 * Carries one result: a position id, the returned AdEntity, its request id and whether it may be
 * cached.
 */
package com.cmcm.ad.data.cache.spi;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

/**
 * core的返回数据给cache 的回调
 */
public interface AdResultCallback {
    void onResult(String posid, AdEntity ad, String requestId, boolean enableCache);
}
