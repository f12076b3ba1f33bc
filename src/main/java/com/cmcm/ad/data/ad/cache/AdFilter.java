package com.cmcm.ad.data.ad.cache;

import com.cmcm.ad.data.internal.core.support.model.AdConfig;

import java.util.List;

/**
 * Takes a list of ad configs and returns the filtered list.
 */
public interface AdFilter {
    List<AdConfig> filter(List<AdConfig> adConfigs);
}
