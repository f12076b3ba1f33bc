/*
 * Contract for narrowing a list of ad configurations down to the ones kept.
 */
package com.cmcm.ad.data.ad.cache;

import com.cmcm.ad.data.core.logic.config.bean.AdConfig;

import java.util.List;

public interface AdFilter {
    List<AdConfig> filter(List<AdConfig> adConfigs);
}
